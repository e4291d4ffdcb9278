/*
 * Bottom-anchored, full-width dialog that lists selectable type strings in a RecyclerView, with
 * the current title marked as the selected type in the adapter. The window is set up in onCreate,
 * and show and dismiss act only while the owning activity is still alive.
 */
package com.bririlin.meta.helpcenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.bririlin.meta.helpcenter.adapter.TypeAdapter;

import java.util.List;

public final class TypeSelectDialog extends Dialog {
    public final Context context;
    public final String title;
    public final List<String> types;
    public RecyclerView typeRecycler;

    /**
     * Takes the activity as its context so that show and dismiss can check its lifecycle; title is
     * the preselected type and types is the list to display.
     */
    public TypeSelectDialog(EmailHelpActivity context, String title, List<String> types) {
        super(context, R.style.HelpCenterDialogStyle);
        this.context = context;
        this.title = title;
        this.types = types;
    }

    @Override
    public final void dismiss() {
        if (this.context instanceof Activity && this.context != null) {
            Activity activity = (Activity) this.context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        }
    }

    /**
     * OnCreate
     *
     * @param savedInstanceState SavedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity together make the dialog span
        // the screen width along the bottom edge.
        Window dialogWindow = getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.help_center_dialog_type_select);
        this.typeRecycler = this.findViewById(R.id.type_recycler);
        this.typeRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        TypeAdapter adapter = new TypeAdapter();
        // The selected type (title) and the types are set before the adapter is attached;
        // setAdapter then triggers the first layout.
        adapter.selectedType = this.title;
        adapter.types = this.types;
        adapter.notifyDataSetChanged();
        this.typeRecycler.setAdapter(adapter);

        // Touching outside the list cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void show() {
        // Same lifecycle guard as dismiss: showing over a finishing or destroyed activity is
        // skipped.
        if (this.context instanceof Activity && this.context != null) {
            Activity activity = (Activity) this.context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        }
    }
}
