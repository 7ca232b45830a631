/*
 * First-run agreement screen. It shows a text with two tappable ranges that open the user
 * agreement and the privacy policy in WebActivity, plus buttons to accept or decline. Accepting
 * records the choice through PrivacyManager and leaves the screen, while declining only sends the
 * finish broadcast. The back key is blocked, and a receiver registered in onCreate finishes the
 * screen when a broadcast with the finish action arrives.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmelio.wallpaper.common.activity.WebActivity;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;

public final class ProtocolActivity extends Activity implements View.OnClickListener {

    /**
     * Finishes on the finish action unless the activity is already finishing or destroyed, so
     * repeated broadcasts do nothing extra.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (!isDestroyed()) {
                finish();
            }
        }
    };

    private void initPolicyText() {
        findViewById(2131296602).setOnClickListener(this);
        findViewById(2131296630).setOnClickListener(this);
        TextView policyText = findViewById(2131296605);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(2131755216));
        // Offsets index into the string resource: 62 to 68 marks the first link and 69 to 75 the
        // second, six characters each with the end exclusive. Any edit to the resource text must
        // move these offsets with it.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebActivity.start(ProtocolActivity.this, getResources().getString(2131755359),
                        "http://www.app-host.example/wallpaper/static/privacy/wallpaper-user2.html");
            }
        }, 62, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the clickable span, so the text is coloured exactly where it can
        // be tapped. EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from joining the span.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131099784)), 62, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                WebActivity.start(ProtocolActivity.this, getResources().getString(2131755263),
                        "http://www.app-host.example/wallpaper/static/privacy/wallpaper-privacy2.html");
            }
        }, 69, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131099784)), 69, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would be drawn but never receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131296602) {
            PrivacyManager.getInstance().setAgreed(true);

            // onBackPressed is not overridden here, so this finishes the activity. The key
            // blocking in onKeyDown does not affect this direct call.
            onBackPressed();

        } else if (id  == 2131296630) {
            Log.d("hjd", "deny");
            // Declining stores no choice and only sends the finish broadcast.
            BaseActivity.sendFinishBroadcast(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter finishFilter = new IntentFilter("intent_action_finish_activity");
        // The overload with RECEIVER_NOT_EXPORTED exists from Android 13 (TIRAMISU); older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
        Fade fade = new Fade();
        fade.setMode(Fade.MODE_IN);
        // requestFeature must run before setContentView, or the platform throws. The fade applies
        // when this window enters.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(fade);
        setContentView(2131492904);
        initPolicyText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
            // Consuming the back key stops the user from leaving without choosing a button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
