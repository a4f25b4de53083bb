/*
 * Wraps a sim_codeinfo array so that the whole list serializes as one object.
 */
package com.jalrovel.fzh.stock.bean;

import java.io.Serializable;

public class sim_codeinfo_local implements Serializable {
    private static final long serialVersionUID = 1L;

    public sim_codeinfo[] codes;

}
