/*
 * Holds one parameter's name, bounds, type, default, current value and group, each int cast to
 * short, so 40000 would wrap to -25536.
 */
package com.jalrovel.stock;

final class ParamDef {
    public ParamDef(String name, int min, int max, int type, int def, int value, int group)
    {
        this.name = name;
        this.min = (short)min;
        this.max = (short)max;
        this.valueType = (short)type;
        this.defaultValue = (short)def;
        this.value = (short)value;
        this.group = (short)group;
    }
     String name;
     short min;
     short max;
     short valueType; //参数类型
     short defaultValue;
     short value;
     short group;
}
