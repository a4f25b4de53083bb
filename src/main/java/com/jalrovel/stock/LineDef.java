/*
 * Holds a line's name plus a type and a style, each cast from int to short.
 */
package com.jalrovel.stock;

final class LineDef {
    String name;
    public LineDef(String name, int type, int style) 
    {
        this.name = name;
        this.type = (short)type;
        this.style = (short)style;
    }
    short type;
    short style;
}
