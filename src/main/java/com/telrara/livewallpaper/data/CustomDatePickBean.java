package com.telrara.livewallpaper.data;

/**
 * The date a date-pick wallpaper counts to (month 0-based, as DatePicker gives it) and the last
 * year it may be set to.
 */
public class CustomDatePickBean {
    private int year;
    private int month;
    private int day;
    private int maxYear;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }
}
