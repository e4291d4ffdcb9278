/*
 * Compound settings row that inflates an icon-and-title layout into itself and fills both views
 * from the SettingMenuItem styleable attributes given in XML. Every constructor passes its
 * arguments to super and then calls initAttributes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fitness.step.water.reminder.money.sweat.StyleableAttrs;
import com.pritedor.record.reward.tracker.R;

public class SettingMenuItem extends ConstraintLayout {
    
    /**
     * Looked up in initAttributes and public so callers can change them after inflation.
     */
    public ImageView icon;
    public TextView title;

    public SettingMenuItem(Context context) {
        super(context);
        
        // Without attrs, the icon and title keep whatever the inflated layout defines.
        initAttributes(context, null);
    }

    public SettingMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public SettingMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    public SettingMenuItem(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initAttributes(context, attrs);
    }
    
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the children, so the findViewById calls below
        // find them.
        View.inflate(context, R.layout.layout_setting_menu_item, this);
        
        icon = (ImageView) findViewById(R.id.setting_item_icon);
        title = (TextView) findViewById(R.id.setting_item_title);
        
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.SettingMenuItem);

            // These locals shadow the fields, hence this.icon and this.title below. -1 marks an
            // attribute that was not given, and only ids above 0 are applied.
            int icon = -1;
            int title = -1;
            int i = 0;
            while (true) {
                // getIndexCount and getIndex visit only the attributes actually set in XML.
                if (i >= t.getIndexCount()) {
                    break;
                }
                int attr = t.getIndex(i);
                // styleable index 0: icon, 1: title
                if (attr == 0) {
                    icon = t.getResourceId(attr, -1);
                } else if (attr == 1) {
                    title = t.getResourceId(attr, -1);
                }
                i++;
            }
            // Recycled once reading is done, before the resolved ids are applied.
            t.recycle();

            if (icon > 0) {
                this.icon.setImageResource(icon);
            }
            if (title > 0) {
                this.title.setText(title);
            }
        }
    }
}
