package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

    /**
     * Always one decimal, rounded half-even with the locale's separator. For example, 2.25 gives
     * "2.2".
     */
    public static String formatFloat(float number) {
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(number);
    }

    public static String formatDouble(double number) {
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(number);
    }

    /**
     * 智能浮点数格式化
     * @param number 传入浮点数
     * @return 保留一位小数，若该位小数为0则返回整数
     */
    public static String formatFloatSmart(float number) {
        DecimalFormat format = new DecimalFormat("0.0");
        String s = format.format(number);
        // Checks whether the last character is '0', meaning the single decimal is zero. For
        // example, "10.5" keeps its decimal, while "10.0" becomes "10".
        int i = s.lastIndexOf("0");
        int j = s.length() - 1;
        if (i == j) {
            // Math.round rounds the original value, matching the already-formatted digit. For
            // example, 2.96 gives "3.0", which becomes "3".
            return String.valueOf(Math.round(number));
        }
        return s;
    }

    /**
     * Cash amounts: at most two decimals, trailing zeros dropped. For example, 0.25 gives "0.25",
     * 0.1 gives "0.1" and 2.0 gives "2".
     */
    public static String formatAmount(float number) {
        DecimalFormat format = new DecimalFormat("0.##");
        return format.format(number);
    }

    /**
     * 格式化数字
     *
     * @param number 传入数字
     * @return 例如  1000 为1,000
     */
    public static String formatInt(int number) {
        // 创建NumberFormat实例，并指定本地化格式
        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
        // 格式化数字
        return formatter.format(number);
    }
}
