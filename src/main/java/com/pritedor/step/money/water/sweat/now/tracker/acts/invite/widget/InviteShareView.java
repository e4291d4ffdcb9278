/*
 * Renders the invite share card and keeps its QR code as a bitmap. Every constructor runs
 * initViews to inflate the layout. showQrCode encodes an invite code into the image view, and
 * getZXBitmap hands that same bitmap to callers.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.QrCodeEncoder;

public class InviteShareView extends ConstraintLayout {

    public ImageView qrImageView;
    public Bitmap qrBitmap;

    public String tag = "InviteShareView";

    public InviteShareView(Context context) {
        super(context);
        initViews(context);
    }

    public InviteShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InviteShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public InviteShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Returns null until showQrCode has produced a bitmap, and the most recent one after that.
     */
    public Bitmap getZXBitmap() {
        return qrBitmap;
    }

    public final void initViews(Context context) {
        inflate(context, R.layout.layout_share_invite_view, this);
        qrImageView = findViewById(R.id.invite_share_qrcode);
    }

    public void showQrCode(Context context, String inviteCode) {
        if (!TextUtils.isEmpty(inviteCode)) {
            // The size is cast from getDimension, which drops any fraction of a pixel. Width and
            // height use the same dimension, so the code is square.
            Bitmap bitmap = QrCodeEncoder.createQrCode(inviteCode,
                    (int) context.getResources().getDimension(R.dimen.invite_qr_size),
                    (int) context.getResources().getDimension(R.dimen.invite_qr_size));
            // The field is replaced only on success, so an empty code or a failed encode keeps the
            // earlier bitmap.
            if (bitmap != null) {
                qrImageView.setImageBitmap(bitmap);
                qrBitmap = bitmap;
            }
        }
    }
}
