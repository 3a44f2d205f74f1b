/*
 * A labeled input row that inflates common_edit_layout around a ClearEditText, with an optional
 * verification-code button. Its hint, input type and whether the button shows are read from XML
 * attributes. A button tap asks the OnCaptchaClickListener whether a code may be sent. If so, it
 * disables the button and runs a 60-second RxJava countdown on the main thread that writes the
 * remaining seconds into the button text and restores the label at the end. The countdown's
 * Disposable is kept so resetVerificationCode can stop it early.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CommonEditLayout extends ConstraintLayout {
    private OnCaptchaClickListener captchaClickListener;
    // Set in onSubscribe; holds the most recently started countdown.
    private Disposable countdownDisposable;

    @BindView(R.id.et_content)
    ClearEditText etContent;

    @BindView(R.id.dividing_line)
    View dividingLine;

    @BindView(R.id.bt_verification_code)
    Button btVerificationCode;

    public CommonEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.common_edit_layout, this, true);
        // Binding must follow inflation, because the bound children exist only after it.
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonEditLayout);
        boolean enableVerification = typedArray.getBoolean(R.styleable.CommonEditLayout_showVerificationCode, false);
        // The attribute defaults to false, so the button is GONE unless the layout turns it on.
        btVerificationCode.setVisibility(enableVerification ? VISIBLE : GONE);

        CharSequence hint = typedArray.getText(R.styleable.CommonEditLayout_android_hint);
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }

        int inputType = typedArray.getInt(R.styleable.CommonEditLayout_android_inputType, InputType.TYPE_CLASS_TEXT);
        etContent.setInputType(inputType);

        typedArray.recycle();
    }


    @OnClick
    void onVerificationCodeClick(View view) {
        // With no listener, or when canSendCode returns false, the tap does nothing and no
        // countdown starts.
        if (captchaClickListener == null || !captchaClickListener.canSendCode()) {
            return;
        }
        // Disabling first keeps further taps from starting a second countdown while this one runs.
        btVerificationCode.setEnabled(false);
        captchaClickListener.onCountdownStart();
        // 60 秒倒计时，结束后恢复按钮
        Observable
                .interval(1L, TimeUnit.SECONDS).take(60L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public final void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public final void onNext(Object o) {
                        Long aLong = (Long) o;
                        // Ticks carry 0 to 59, so the text runs from "59 s" down to "0 s"; the
                        // first tick arrives one second after the tap.
                        btVerificationCode.setText(String.format(Locale.getDefault(), "%d s", 59 - aLong.intValue()));
                    }

                    @Override
                    public final void onError(Throwable e) {

                    }

                    @Override
                    public final void onComplete() {
                        // Runs only when all 60 ticks finish; a disposed countdown never reaches
                        // here.
                        btVerificationCode.setEnabled(true);
                        btVerificationCode.setText(R.string.obtain_verification_code);
                    }
                });
    }

    public String getContent() {
        // Leading and trailing whitespace is trimmed from the returned text.
        return etContent.getText().toString().trim();
    }

    public void setOnCaptchaClickListener(OnCaptchaClickListener onCaptchaClickListener) {
        this.captchaClickListener = onCaptchaClickListener;
    }

    public final void requestContentFocus() {
        etContent.requestFocus();
    }

    public final void resetVerificationCode() {
        // Disposing stops further ticks and prevents onComplete, which is why the button is
        // re-enabled directly below.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        btVerificationCode.setEnabled(true);
    }

    // canSendCode gates the countdown, and onCountdownStart is called just before the countdown
    // begins.
    public interface OnCaptchaClickListener {
        void onCountdownStart();

        boolean canSendCode();
    }
}
