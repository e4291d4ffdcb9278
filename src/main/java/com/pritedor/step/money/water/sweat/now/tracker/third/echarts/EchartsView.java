/*
 * Each constructor calls init, which enables JavaScript, hides both scroll bars and loads PAGE as
 * HTML. loadOptions then passes an option string to the page by evaluating a call to its drawing
 * function.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.echarts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WebView that draws the report chart. It loads its own small page once; the page's
 * loadEcharts(option) draws the ECharts-style option JSON that EchartsOptionBuilder makes (category
 * xAxis, one line series) on a canvas. Options may only be loaded after the page has finished
 * loading, which the owner learns from its WebViewClient.
 */
public class EchartsView extends WebView {

    /**
     * The script sizes the canvas to its CSS size times devicePixelRatio and scales back down. It
     * scales the y axis from 0 to the largest value, using 1 when none is above 0, and draws five
     * grid lines labelled at quarters of that maximum. Points are spaced evenly across the plot
     * width, and each x label whose index is a multiple of interval+1 is drawn. For example,
     * values 0, 400 and 800 give a maximum of 800 and grid labels 0, 200, 400, 600 and 800; a
     * month's interval of 4 labels every fifth point.
     */
    public static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:transparent;}"
            + "canvas{display:block;width:100%;height:100%;}</style></head><body>"
            + "<canvas id=\"chart\"></canvas><script>"
            + "function loadEcharts(json){"
            + "var o=JSON.parse(json);var c=document.getElementById('chart');"
            + "var r=window.devicePixelRatio||1;var w=c.clientWidth,h=c.clientHeight;"
            + "c.width=w*r;c.height=h*r;var g=c.getContext('2d');g.scale(r,r);g.clearRect(0,0,w,h);"
            + "var x=(o.xAxis&&o.xAxis.data)||[];var s=(o.series&&o.series[0])||{};var d=s.data||[];"
            + "var tc=(o.textStyle&&o.textStyle.color)||'#666';var lc=(o.color&&o.color[0])||'#29a3fe';"
            + "var step=(o.xAxis&&o.xAxis.axisLabel&&o.xAxis.axisLabel.interval+1)||1;"
            + "var max=0;for(var i=0;i<d.length;i++){if(d[i]>max)max=d[i];}if(max<=0)max=1;"
            + "var l=36,t=16,b=24,pw=w-l-12,ph=h-t-b;"
            + "g.font='10px sans-serif';g.fillStyle=tc;g.strokeStyle='rgba(0,0,0,0.08)';g.lineWidth=1;"
            + "for(var k=0;k<=4;k++){var yy=t+ph-ph*k/4;g.beginPath();g.moveTo(l,yy);g.lineTo(l+pw,yy);g.stroke();"
            + "g.textAlign='right';g.fillText(String(Math.round(max*k/4)),l-4,yy+3);}"
            + "if(o.yAxis&&o.yAxis.name){g.textAlign='left';g.fillText(o.yAxis.name,l,10);}"
            + "var n=Math.max(x.length,d.length);var dx=n>1?pw/(n-1):0;"
            + "g.textAlign='center';for(var j=0;j<x.length;j++){if(j%step==0)g.fillText(String(x[j]),l+dx*j,h-8);}"
            + "g.strokeStyle=lc;g.fillStyle=lc;g.lineWidth=2;g.beginPath();"
            + "for(var m=0;m<d.length;m++){var px=l+dx*m,py=t+ph-ph*(d[m]||0)/max;if(m==0)g.moveTo(px,py);else g.lineTo(px,py);}"
            + "g.stroke();for(var q=0;q<d.length;q++){g.beginPath();g.arc(l+dx*q,t+ph-ph*(d[q]||0)/max,3,0,2*Math.PI);g.fill();}"
            + "}</script></body></html>";

    public EchartsView(Context context) {
        super(context);
        init();
    }

    public EchartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EchartsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void init() {
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The page is self-contained, with its style and script inline, so no base URL is given.
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /**
     * Draws the given option JSON, replacing the previous chart.
     */
    public void loadOptions(String option) {
        // JSONObject.quote turns the option into a quoted string literal with its quotes and
        // backslashes escaped, so the JSON text reaches the page intact; the page then parses it
        // again with JSON.parse.
        evaluateJavascript("loadEcharts(" + JSONObject.quote(option) + ")", null);
    }
}
