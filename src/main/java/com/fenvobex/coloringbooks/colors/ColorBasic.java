/*
 * Holds the palettes as hex strings and, during class initialization, derives one flag list per
 * palette in which entry i belongs to color i. The palettes are fixed-size lists from
 * Arrays.asList, so their elements can be replaced but none can be added or removed. The flag
 * lists are plain ArrayLists built once by whiteFlags.
 */
package com.fenvobex.coloringbooks.colors;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ten palettes of the color picker, in page order (basic, flat, stone, into dreams, ancient,
 * flowers, beach, metal, broken glass, sunset), each with its "white" flags: a color light enough
 * to need a border to be seen on the light picker.
 */
public class ColorBasic {
    /**
     * The palettes are declared before the flag lists because static fields initialize in text
     * order: the flag fields read these lists, and a palette declared after them would still be
     * null there, making whiteFlags throw NullPointerException.
     */
    public static final List<String> ColorList1 = Arrays.asList("#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E");
    public static final List<String> ColorList2 = Arrays.asList("#D93636", "#D96736", "#D99836", "#D9C836", "#B8D936", "#87D936", "#57D936", "#36D946", "#36D977", "#36D9A8", "#36D9D9", "#36A8D9", "#3677D9", "#3646D9", "#5736D9", "#8736D9", "#B836D9", "#D936C8", "#D93698", "#D93667");
    public static final List<String> ColorList3 = Arrays.asList("#735E5E", "#917569", "#B0956D", "#CFCBA9", "#6C7353", "#76915A", "#97B090", "#95CF9A", "#477359", "#77918A", "#7FB0B0", "#80B7CF", "#5E6673", "#696D91", "#7A6DB0", "#BCA9CF", "#6C5373", "#915A8C", "#B090A3", "#CF95A6");
    public static final List<String> ColorList4 = Arrays.asList("#B4FAFA", "#B4E5FA", "#B4D0FA", "#B4BBFA", "#C2B4FA", "#D7B4FA", "#ECB4FA", "#FAB4F3", "#FAB4DE", "#FAB4C9", "#FAB4B4", "#FAC9B4", "#FADEB4", "#FAF3B4", "#ECFAB4", "#D7FAB4", "#C2FAB4", "#B4FABB", "#B4FAD0", "#B4FAE5");
    public static final List<String> ColorList5 = Arrays.asList("#593428", "#613A2A", "#69402B", "#70472C", "#784E2C", "#805C39", "#87643A", "#8F6D3B", "#96763B", "#9E803A", "#A68F4B", "#AD9A4B", "#B5A54A", "#BDB14A", "#C4BE49", "#CCCC5C", "#CED45B", "#CEDB5A", "#CEE359", "#CDEB57");
    public static final List<String> ColorList6 = Arrays.asList("#C261F2", "#D25CF2", "#E357F2", "#F252F0", "#F24EDC", "#F249C8", "#F261BD", "#F25CAA", "#F25795", "#F25280", "#F24E69", "#F24951", "#F26B61", "#F2785C", "#F28657", "#F29552", "#F2A54E", "#F2B749", "#F2D061", "#F2E15C");
    public static final List<String> ColorList7 = Arrays.asList("#59B2A4", "#58B6B0", "#56B7BA", "#54B0BE", "#51A8C2", "#63A5C6", "#619CC9", "#5E92CD", "#5C87D1", "#597AD5", "#D9A36C", "#DDA96A", "#E0B067", "#E4B764", "#E8C061", "#ECCE76", "#F0D773", "#F4E070", "#F7E96D", "#FBF469");
    public static final List<String> ColorList8 = Arrays.asList("#3C3E40", "#444749", "#4C5053", "#54585C", "#5F6265", "#676A6F", "#6F7278", "#767A82", "#83858B", "#8A8D95", "#91949E", "#989AA8", "#A6A7B1", "#ADAEBA", "#B5B4C4", "#BCBBCD", "#CCCAD7", "#D3D0E0", "#DBD7EA", "#E3DDF3");
    public static final List<String> ColorList9 = Arrays.asList("#A61508", "#AA4608", "#AD7909", "#B1AE09", "#84B509", "#52B909", "#1EBD09", "#0AC12B", "#0AC464", "#0AC89F", "#0899A6", "#086CAA", "#093DAD", "#090CB1", "#3A09B5", "#7009B9", "#A809BD", "#C10A9F", "#C40A6A", "#C80A33");
    public static final List<String> ColorList10 = Arrays.asList("#992660", "#9E295A", "#A32C54", "#A82F4D", "#AD3247", "#B23640", "#B83939", "#BD473C", "#C25640", "#C76444", "#CC7447", "#D1834B", "#D6934F", "#DBA353", "#E0B358", "#E5C35C", "#EBD460", "#F0E465", "#F5F569", "#EEFA6E");

    /**
     * Each flag list has the size of its palette. A badly formed hex string in a palette would
     * make parseColor throw IllegalArgumentException and fail the initialization of the whole
     * class.
     */
    public static final List<Boolean> ColorListWhite1 = whiteFlags(ColorList1);
    public static final List<Boolean> ColorListWhite2 = whiteFlags(ColorList2);
    public static final List<Boolean> ColorListWhite3 = whiteFlags(ColorList3);
    public static final List<Boolean> ColorListWhite4 = whiteFlags(ColorList4);
    public static final List<Boolean> ColorListWhite5 = whiteFlags(ColorList5);
    public static final List<Boolean> ColorListWhite6 = whiteFlags(ColorList6);
    public static final List<Boolean> ColorListWhite7 = whiteFlags(ColorList7);
    public static final List<Boolean> ColorListWhite8 = whiteFlags(ColorList8);
    public static final List<Boolean> ColorListWhite9 = whiteFlags(ColorList9);
    public static final List<Boolean> ColorListWhite10 = whiteFlags(ColorList10);

    /**
     * Computes luma with weights 0.299, 0.587 and 0.114 on channels from 0 to 255, so #000000
     * gives 0 and #FFFFFF gives 255. For example, #FAF3B4 gives 74.75 + 142.64 + 20.52 = 237.9,
     * which is true. #FFEB3B gives 220.9 and #B4FAFA gives 229.1, both false, so only very light
     * colors pass the strict test > 230.
     */
    private static List<Boolean> whiteFlags(List<String> colors) {
        List<Boolean> flags = new ArrayList<>();
        for (String color : colors) {
            int value = Color.parseColor(color);
            flags.add(0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value) > 230);
        }
        return flags;
    }
}
