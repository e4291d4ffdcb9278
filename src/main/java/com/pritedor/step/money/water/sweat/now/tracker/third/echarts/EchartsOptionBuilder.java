/*
 * buildLineOptions assembles one JSONObject step by step and serialises it: a colour list, a text
 * style, a category x axis, a value y axis named by unit, and a single line series. toCssColor
 * turns each resource colour into the CSS rgba text that the chart page's canvas accepts.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.echarts;

import android.content.Context;

import com.pritedor.record.reward.tracker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the option JSON that EchartsView draws, in ECharts' option layout.
 */
public class EchartsOptionBuilder {

    /**
     * One line over the x labels. rangeType 0 is a day, 1 a week, 2 a month; a month shows every
     * fifth label only. Colours come from the app's resources. Returns "{}" if the JSON cannot be
     * built.
     */
    public static String buildLineOptions(Context context, Object[] xLabels, Integer[] values, String unit, int rangeType) {
        try {
            JSONObject option = new JSONObject();

            JSONArray color = new JSONArray();
            // Resources.getColor(int) returns the colour as a packed ARGB int, which toCssColor
            // then unpacks.
            color.put(toCssColor(context.getResources().getColor(R.color.report_step_progress)));
            option.put("color", color);

            JSONObject textStyle = new JSONObject();
            textStyle.put("color", toCssColor(context.getResources().getColor(R.color.common_text_habit_title)));
            option.put("textStyle", textStyle);

            JSONObject xAxis = new JSONObject();
            xAxis.put("type", "category");
            JSONArray xData = new JSONArray();
            if (xLabels != null) {
                // Labels may be any objects; each is stored as its String.valueOf text, so a null
                // label becomes "null".
                for (Object label : xLabels) {
                    xData.put(String.valueOf(label));
                }
            }
            xAxis.put("data", xData);
            JSONObject axisLabel = new JSONObject();
            // The interval is the number of labels skipped between shown ones. With 4, labels 0,
            // 5, 10 and so on are shown; with 0, every label is shown.
            axisLabel.put("interval", rangeType == 2 ? 4 : 0);
            xAxis.put("axisLabel", axisLabel);
            option.put("xAxis", xAxis);

            JSONObject yAxis = new JSONObject();
            yAxis.put("type", "value");
            yAxis.put("name", unit);
            option.put("yAxis", yAxis);

            JSONObject series = new JSONObject();
            series.put("type", "line");
            JSONArray data = new JSONArray();
            if (values != null) {
                for (Integer value : values) {
                    // A null value is plotted as 0, so the series keeps one point at each of its
                    // positions.
                    data.put(value == null ? 0 : value);
                }
            }
            series.put("data", data);
            JSONArray seriesList = new JSONArray();
            seriesList.put(series);
            option.put("series", seriesList);
            return option.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * For example 0xFF29A3FE gives "rgba(41,163,254,1.0)".
     */
    public static String toCssColor(int color) {
        // Each channel is shifted into the low byte and masked to 0..255. Alpha is then divided by
        // 255f, so an alpha byte of 0x80 gives about 0.502.
        return "rgba(" + ((color >> 16) & 0xFF) + "," + ((color >> 8) & 0xFF) + "," + (color & 0xFF)
                + "," + (((color >>> 24) & 0xFF) / 255f) + ")";
    }
}
