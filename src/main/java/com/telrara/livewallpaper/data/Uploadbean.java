/*
 * Plain holder for an id, a score, a message and a rank, with no methods.
 */
package com.telrara.livewallpaper.data;

public class Uploadbean {
    public String id;
    public int score;
    public String msg;
    public int rank;
}
