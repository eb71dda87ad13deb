/*
 * Feeds a list of maps to an Android list view. Each map supplies an "image" drawable resource id
 * and a "name" string. getView inflates the file_list row layout, keeps its icon and text views in
 * a Zujian holder stored as the view tag, and fills them for the requested position. The count and
 * the items come straight from the backing list, and the position also serves as the id.
 */
package com.syvemex.minecraft_studio.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//这是一个适配器类
class MyAdspter extends BaseAdapter {

    public MyAdspter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        //根据context上下文加载布局
        this.layoutInflater = LayoutInflater.from(context);
    }

    public Context context;

    public LayoutInflater layoutInflater;

    public List<Map<String, Object>> data;

    @Override
    public int getCount() {
        //返回数组的长度
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        //返回position的值就可以了
        return position;
    }

    //用来导入布局
    @Override
    public View getView(int position, View view, ViewGroup p) {
        Zujian zujian = null;
        // Recycled rows already carry their holder in the tag, so findViewById runs only when a
        // new row is inflated.
        if (view == null) {
            zujian = new Zujian();
            //这里一行代码实现了在当前上下文导入file_list布局，表示嵌套布局
            view = layoutInflater.inflate(R.layout.file_list, null);
            zujian.image = (ImageView) view.findViewById(R.id.file_list_icon);
            zujian.name = (TextView) view.findViewById(R.id.file_list_name);
            view.setTag(zujian);
        } else {
            zujian = (Zujian) view.getTag();
        }
        //这里将data数组的数据一一显示出来，就是通过getCount()方法，来获取其长度，确定次数
        zujian.image.setImageResource((int) data.get(position).get("image"));
        zujian.name.setText((String) data.get(position).get("name"));

        return view;
    }

    //这个是显示的组件，定义在这里面方便管理和理解逻辑
    public final class Zujian {

        public ImageView image;

        public TextView name;

    }

}
