package com.syvemex.minecraft_studio.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ExplorerActivity extends Activity {
    public android.widget.Button SaveButton;
    String[] mobsBoneSPCodeArr;
    String[] mobsBonesSPArr;
    public JsonParser parser = new JsonParser();
    public JsonObject object = null;
    /**
     * Indexed by mob. Each element holds bone objects, and each bone carries a "cubes" array.
     */
    public JsonArray[] AllBonesJsonArr = new JsonArray[0];
    public String[][] mobsArr = new String[0][];
    public int nowMobsIndex = 0;
    public int NowBonesIndex = 0;
    public boolean IsSave = true;
    /**
     * Delete and remove listeners read this when confirmed, so it is the value at click time that
     * counts, not at menu open.
     */
    int delete_bone_index = 0;

    /**
     * Long-press handler for a bone's cube list. It opens a menu to delete one cube, delete all
     * cubes, or copy a cube to another bone. Bone code, mob index, list entries and bone index are
     * fixed when the listener is built, so they reflect the list as it was then.
     */
    class CubeMenuLongClickListener implements AdapterView.OnItemLongClickListener {
        private final String boneCode;
        private final int mobsIndex;
        private final Spannable[] cubesListArr;
        private final int boneIndex;

        CubeMenuLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex) {
            this.boneCode = boneCode;
            this.mobsIndex = mobsIndex;
            this.cubesListArr = cubesListArr;
            this.boneIndex = boneIndex;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int cubeIndex, long l) {
            // Cubes of the waist, rightItem and hat bones get no menu. Returning false leaves the
            // long click unconsumed.
            if (!boneCode.equals("waist") && !boneCode.equals("rightItem") && !boneCode.equals("hat")) {
                AlertDialog.Builder CubeEditMenuDialog = new AlertDialog.Builder(ExplorerActivity.this);
                CubeEditMenuDialog.setTitle(R.string.cubes_menu);
                CubeEditMenuDialog.setItems(new String[]{getString(R.string.delete_this_cube), getString(R.string.delete_all_cube), getString(R.string.copy_cube)}, new CubeMenuClickListener(mobsIndex, cubeIndex, boneCode, cubesListArr, boneIndex));
                CubeEditMenuDialog.show();
                return true;
            }
            return false;
        }

        class CubeMenuClickListener implements DialogInterface.OnClickListener {
            private final int mobsIndex;
            private final int cubeIndex;
            private final String boneCode;
            private final Spannable[] cubesListArr;
            private final int boneIndex;

            CubeMenuClickListener(int mobsIndex, int cubeIndex, String boneCode, Spannable[] cubesListArr, int boneIndex) {
                this.mobsIndex = mobsIndex;
                this.cubeIndex = cubeIndex;
                this.boneCode = boneCode;
                this.cubesListArr = cubesListArr;
                this.boneIndex = boneIndex;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteCubeConfirmListener(mobsIndex, cubeIndex, boneCode))
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setMessage(R.string.delete_cube_message)
                                .setPositiveButton(R.string.delete, new DeleteAllCubesConfirmListener(cubesListArr, mobsIndex, boneCode))
                                .show();
                        break;
                    case 2:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(getString(R.string.copy_to))
                                .setItems(mobsBonesSPArr, new CubeMenuCopyToBoneListener(cubeIndex, mobsIndex, boneCode, boneIndex))
                                .show();
                    default:
                }
            }

            class DeleteCubeConfirmListener implements DialogInterface.OnClickListener {
                private final int mobsIndex;
                private final int cubeIndex;
                private final String boneCode;

                DeleteCubeConfirmListener(int mobsIndex, int cubeIndex, String boneCode) {
                    this.mobsIndex = mobsIndex;
                    this.cubeIndex = cubeIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bone is read from delete_bone_index when Delete is pressed, not from
                    // boneIndex, so that field must name the listed bone by then. cubeIndex is a
                    // list position and matches the cubes array only while both keep the same
                    // order.
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(cubeIndex);
                    // Any change marks the model unsaved and enables the Save button with white
                    // text.
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    // Preview runs only when at least one mob is loaded.
                    if (mobsArr.length > 0) preview(false);
                    // Rebuilding the list keeps row positions in step with the shortened cubes
                    // array.
                    ToCubes(mobsIndex, boneCode, delete_bone_index);
                }
            }

            class DeleteAllCubesConfirmListener implements DialogInterface.OnClickListener {
                private final Spannable[] cubesListArr;
                private final int mobsIndex;
                private final String boneCode;

                DeleteAllCubesConfirmListener(Spannable[] cubesListArr, int mobsIndex, String boneCode) {
                    this.cubesListArr = cubesListArr;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes index 0 once per list entry, so the list length must equal the
                    // bone's cube count. For example, 3 entries and 3 cubes leave an empty array.
                    // More entries than cubes makes remove(0) throw on the empty array.
                    for (int it = 0; it < cubesListArr.length; it++) {
                        AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(0);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        // The preview is redrawn after each removal, once per cube.
                        if (mobsArr.length > 0) preview(false);
                    }
                    // The list is rebuilt once, after all removals.
                    ToCubes(mobsIndex, boneCode, delete_bone_index);
                }
            }

            class CubeMenuCopyToBoneListener implements DialogInterface.OnClickListener {
                private final int cubeIndex;
                private final int mobsIndex;
                private final String boneCode;
                private final int boneIndex;

                CubeMenuCopyToBoneListener(int cubeIndex, int mobsIndex, String boneCode, int boneIndex) {
                    this.cubeIndex = cubeIndex;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                    this.boneIndex = boneIndex;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // which indexes both mobsBoneSPCodeArr and the shown mobsBonesSPArr, so the
                    // two arrays must stay aligned entry for entry. The waist, rightItem and hat
                    // bones are refused as targets.
                    if (mobsBoneSPCodeArr[which].equals("waist") || mobsBoneSPCodeArr[which].equals("rightItem") || mobsBoneSPCodeArr[which].equals("hat")) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.cannot_copy_to_bones), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The source cube comes from nowMobsIndex and NowBonesIndex, not from
                        // mobsIndex and boneIndex. Those fields must still name the bone whose
                        // list was clicked.
                        JsonObject CubeObj = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject();
                        // Re-parse to get an independent copy of the cube
                        CubeObj = (JsonObject) parser.parse(CubeObj.toString());
                        // which is also used as the bone position in this mob's array, so the menu
                        // order must match the bone order. Adding the original object instead
                        // would put one instance under two bones, and an edit to either would
                        // change both.
                        AllBonesJsonArr[nowMobsIndex].get(which).getAsJsonObject().get("cubes").getAsJsonArray().add(CubeObj);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_done_message), Toast.LENGTH_SHORT).show();
                        // Only a copy into the bone on screen changes the visible list, so only
                        // that case rebuilds it.
                        if (which == NowBonesIndex) ToCubes(mobsIndex, boneCode, boneIndex);
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Second long-press handler with the same bone exclusions. Its first two actions remove one
     * cube or all cubes from the bone at delete_bone_index after confirmation. The third copies a
     * cube to a chosen bone.
     */
    class EditCubeLongClickListener implements AdapterView.OnItemLongClickListener {
        private final String boneCode;
        private final int mobsIndex;
        private final Spannable[] cubesListArr;
        private final int boneIndex;

        EditCubeLongClickListener(String boneCode, int mobsIndex, Spannable[] cubesListArr, int boneIndex) {
            this.boneCode = boneCode;
            this.mobsIndex = mobsIndex;
            this.cubesListArr = cubesListArr;
            this.boneIndex = boneIndex;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int cubeIndex, long id) {
            // The same three bones are excluded here as in the other cube menu.
            if (!boneCode.equals("waist") && !boneCode.equals("rightItem") && !boneCode.equals("hat")) {
                AlertDialog.Builder EditCubeDialog = new AlertDialog.Builder(ExplorerActivity.this);
                EditCubeDialog.setTitle(R.string.edit_cube);
                EditCubeDialog.setItems(new String[]{getString(R.string.edit_pivot), getString(R.string.cubes_menu), getString(R.string.delete_this_cube)}, new EditCubeClickListener(mobsIndex, cubeIndex, boneCode, cubesListArr, boneIndex));
                EditCubeDialog.show();
                return true;
            }
            return false;
        }

        class EditCubeClickListener implements DialogInterface.OnClickListener {
            private final int mobsIndex;
            private final int cubeIndex;
            private final String boneCode;
            private final Spannable[] cubesListArr;
            private final int boneIndex;

            EditCubeClickListener(int mobsIndex, int cubeIndex, String boneCode, Spannable[] cubesListArr, int boneIndex) {
                this.mobsIndex = mobsIndex;
                this.cubeIndex = cubeIndex;
                this.boneCode = boneCode;
                this.cubesListArr = cubesListArr;
                this.boneIndex = boneIndex;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.copy_to)
                                .setPositiveButton(R.string.move, new MoveCubeConfirmListener(mobsIndex, cubeIndex, boneCode))
                                .show();
                        break;
                    case 1:
                        new AlertDialog.Builder(ExplorerActivity.this).setMessage(R.string.copy_to)
                                .setPositiveButton(R.string.move, new MoveAllCubesConfirmListener(cubesListArr, mobsIndex, boneCode))
                                .show();
                        break;
                    case 2:
                        new AlertDialog.Builder(ExplorerActivity.this)
                                .setTitle(getString(R.string.delete_all_cube))
                                .setItems(mobsBonesSPArr, new EditCubeCopyToBoneListener(cubeIndex, mobsIndex, boneCode, boneIndex))
                                .show();
                    default:
                }
            }

            class MoveCubeConfirmListener implements DialogInterface.OnClickListener {
                private final int mobsIndex;
                private final int cubeIndex;
                private final String boneCode;

                MoveCubeConfirmListener(int mobsIndex, int cubeIndex, String boneCode) {
                    this.mobsIndex = mobsIndex;
                    this.cubeIndex = cubeIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The same rule as single delete applies: delete_bone_index must name the
                    // listed bone when the button is pressed.
                    AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(cubeIndex);
                    IsSave = false;
                    SaveButton.setEnabled(true);
                    SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                    if (mobsArr.length > 0) preview(false);
                    ToCubes(mobsIndex, boneCode, delete_bone_index);
                }
            }

            class MoveAllCubesConfirmListener implements DialogInterface.OnClickListener {
                private final Spannable[] cubesListArr;
                private final int mobsIndex;
                private final String boneCode;

                MoveAllCubesConfirmListener(Spannable[] cubesListArr, int mobsIndex, String boneCode) {
                    this.cubesListArr = cubesListArr;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the head cube once per list entry. This only works when the list
                    // length equals the cube count.
                    for (int it = 0; it < cubesListArr.length; it++) {
                        AllBonesJsonArr[mobsIndex].get(delete_bone_index).getAsJsonObject().get("cubes").getAsJsonArray().remove(0);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                    }
                    ToCubes(mobsIndex, boneCode, delete_bone_index);
                }
            }

            class EditCubeCopyToBoneListener implements DialogInterface.OnClickListener {
                private final int cubeIndex;
                private final int mobsIndex;
                private final String boneCode;
                private final int boneIndex;

                EditCubeCopyToBoneListener(int cubeIndex, int mobsIndex, String boneCode, int boneIndex) {
                    this.cubeIndex = cubeIndex;
                    this.mobsIndex = mobsIndex;
                    this.boneCode = boneCode;
                    this.boneIndex = boneIndex;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Refuses the same three target bones and relies on the same alignment of the
                    // two bone arrays.
                    if (mobsBoneSPCodeArr[which].equals("waist") || mobsBoneSPCodeArr[which].equals("rightItem") || mobsBoneSPCodeArr[which].equals("hat")) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_cube), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The copy source is again the bone named by nowMobsIndex and
                        // NowBonesIndex.
                        JsonObject CubeObj = AllBonesJsonArr[nowMobsIndex].get(NowBonesIndex).getAsJsonObject().get("cubes").getAsJsonArray().get(cubeIndex).getAsJsonObject();
                        // Re-parse to get an independent copy of the cube
                        CubeObj = (JsonObject) parser.parse(CubeObj.toString());
                        // The re-parsed object is independent, so edits to the copy leave the
                        // source untouched.
                        AllBonesJsonArr[nowMobsIndex].get(which).getAsJsonObject().get("cubes").getAsJsonArray().add(CubeObj);
                        IsSave = false;
                        SaveButton.setEnabled(true);
                        SaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mobsArr.length > 0) preview(false);
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_error_title), Toast.LENGTH_SHORT).show();
                        if (which == NowBonesIndex) ToCubes(mobsIndex, boneCode, boneIndex);
                    } catch (Exception e) {
                        Toast.makeText(ExplorerActivity.this, getString(R.string.copy_path), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
