/*
 * Holds two tables of string pairs that map internal model identifiers to Chinese display labels,
 * one for model geometry names and one for bone names. Both are instance fields, so code must
 * create a MobsList to reach them.
 */
package com.syvemex.minecraft_studio.builder;

public class MobsList {
    public MobsList() {
    }

    /**
     * Each row puts a geometry identifier at index 0 and its label at index 1, and every row has
     * exactly two entries.
     */
    public String[][] mobsList = {
            {"geometry.creeper", "爬行者"},
            {"geometry.bed", "床"},
            {"geometry.ghast", "恶魂"},

            {"geometry.irongolem", "铁傀儡"},
            {"geometry.armor_stand", "盔甲架"}
    };


    /**
     * Rows put a bone name at index 0 and its label at index 1. Bones from many models share this
     * one table, and some labels repeat (rightArm and arm0 both map to the same label), so a label
     * alone does not identify a bone.
     */
    public String[][] bonesList = {
            {"body", "身体"},
            {"head", "头部"},
            {"cube", "方块"},

            {"mouth", "嘴巴"},
            {"leg0", "右腿（后）"},
            {"leg1", "左腿（后）"},
            {"leg2", "右腿（前）"},
            {"leg3", "左腿（前）"},
            {"body0", "身体（前）"},
            {"body1", "身体（后）"},
            {"eye0", "左眼"},
            {"eye1", "右眼"},
            {"tentacles_0", "右触须（后）"},
            {"tentacles_1", "中触须（后）"},
            {"tentacles_2", "左触须（后）"},
            {"tentacles_3", "右触须（中）"},
            {"tentacles_4", "中触须（中）"},
            {"tentacles_5", "左触须（中）"},
            {"tentacles_6", "右触须（前）"},
            {"tentacles_7", "中触须（前）"},
            {"tentacles_8", "左触须（前）"},

            {"beak", "喙"},
            {"comb", "鸡冠"},
            {"wing0", "右翅"},
            {"wing1", "左翅"},


            {"rearFootLeft", "左后脚"},
            {"rearFootRight", "右后脚"},
            {"haunchLeft", "左腰腿"},
            {"haunchRight", "右腰腿"},
            {"frontLegLeft", "左前腿"},
            {"frontLegRight", "右前腿"},
            {"earRight","右眼"},
            {"earLeft","左眼"},
            {"tail", "尾巴"},
            {"nose", "鼻子"},


            {"waist", "腰部"},
            {"hat", "头部物品（帽子）"},

            {"rightArm", "右胳膊"},
            {"leftArm", "左胳膊"},
            {"rightItem", "右手持物区"},
            {"rightLeg", "右腿"},
            {"leftLeg", "左腿"},
            {"basePlate", "底座"},
            {"arms", "双臂"},
            {"arm0", "右胳膊"},
            {"arm1", "左胳膊"},
            {"bed", "主体"},
    };
}
