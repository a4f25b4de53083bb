/*
 * Empty base type that S_UserPojo extends; it adds no behavior.
 */
package com.fenlelin.android.pojo.update;

public class BasePojo {
}
