/*
 * Runs an image-captcha check before sign-in and returns the outcome to the caller. onCreate
 * builds two invokers: one fetches the captcha image, and the other checks the typed code. Both
 * callbacks use view fields, so the views must be bound before the first request; the fetch call
 * at the end of onCreate keeps that order. The confirm button becomes clickable only when exactly
 * four characters are entered. A passing check finishes the page with result code 12358, and the
 * boolean extra check_authentication carries the outcome.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.AuthenticationCheckDataInvoker
import com.fenralia.app.appfactory.utils.AuthenticationGetDataInvoker
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.utils.ToastUtil

class AuthenticationActivity : BaseSignActivity() {
    lateinit var authenticationGetDataInvoker: AuthenticationGetDataInvoker
    lateinit var authenticationCheckDataInvoker: AuthenticationCheckDataInvoker
    lateinit var tvChangeVerificationCode: TextView
    lateinit var imageVerificationCode: ImageView
    lateinit var edVerificationCode: EditText
    lateinit var btConfirm: Button

    override fun getLayoutResID() = R.layout.activity_authentication
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authenticationGetDataInvoker = AuthenticationGetDataInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver?) {
                Log.w(TAG, "authenticationGetDataInvoker checkAuthentication success")
                // getVerificationCode disables both refresh controls while a fetch is in flight,
                // so both callbacks re-enable them to allow another request.
                tvChangeVerificationCode.isClickable = true
                imageVerificationCode.isClickable = true
                if (data != null && data.state) {
                    try {
                        // The image is read as a Base64 string from the "meta" field of the
                        // response's "data" object. A missing object throws here, and the catch
                        // turns that into the network toast. If the string does not decode,
                        // stringToBitmap returns null and the image is cleared.
                        val jsonObject = data.orginData.optJSONObject("data")
                        val meta = jsonObject.optString("meta")
                        val bitmap = stringToBitmap(meta)
                        imageVerificationCode.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        ToastUtil.show(this@AuthenticationActivity, "网络异常，请检查网络")
                    }
                } else {
                    ToastUtil.show(this@AuthenticationActivity, "网络异常，请检查网络")
                }
            }

            override fun fault(data: Any?) {
                tvChangeVerificationCode.isClickable = true
                imageVerificationCode.isClickable = true
                ToastUtil.show(this@AuthenticationActivity, "网络异常，请检查网络")
            }
        })

        authenticationCheckDataInvoker = AuthenticationCheckDataInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver?) {
                //恢复验证码验证输入布局
                if (!TextUtils.isEmpty(edVerificationCode.text.toString()) && edVerificationCode.text.toString().length == 4) {
                    resetLoginButtonState(true)
                }
                val intent = Intent()
                if (data != null && data.state) {
                    intent.putExtra("check_authentication", true)
                    // On success the result is set with the flag true and the page closes. On
                    // failure the flag is false and the page stays open with the server message,
                    // so the user can retry.
                    setResult(12358, intent)
                    finish()
                } else {
                    intent.putExtra("check_authentication", false)
                    setResult(12358, intent)
                    ToastUtil.show(this@AuthenticationActivity, data?.message)
                }
            }

            override fun fault(data: Any?) {
                //恢复验证码验证输入布局
                if (!TextUtils.isEmpty(edVerificationCode.text.toString()) && edVerificationCode.text.toString().length == 4) {
                    resetLoginButtonState(true)
                }
                // On a request fault the false flag is written to the activity's own intent and
                // set as the result, and the page stays open without a toast.
                intent.putExtra("check_authentication", false)
                setResult(12358, intent)
            }

        })
        tvChangeVerificationCode = findViewById(R.id.tv_change_verification_code)
        tvChangeVerificationCode.setOnClickListener {
           getVerificationCode()
        }
        imageVerificationCode = findViewById(R.id.image_verification_code)
        imageVerificationCode.setOnClickListener {
            getVerificationCode()
        }
        edVerificationCode = findViewById(R.id.et_verification_code_number)
        edVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // For example, "ab1" disables the button, "ab12" enables it, and "ab123" disables
                // it again.
                if (!TextUtils.isEmpty(edVerificationCode.text.toString()) && edVerificationCode.text.toString().length == 4) {
                    resetLoginButtonState(true)
                } else {
                    resetLoginButtonState(false)
                }
            }
        })
        btConfirm = findViewById(R.id.bt_login)
        btConfirm.setOnClickListener {
                // The button is disabled before the request is sent, so repeated taps cannot send
                // duplicate checks until a callback re-enables it.
                v -> resetLoginButtonState(false);
            checkVerificationCode()

        }
        // The button starts disabled because the field is empty, and the first captcha is
        // requested once every view field is assigned.
        resetLoginButtonState(false)
        getVerificationCode()
    }

    fun resetLoginButtonState(enabled: Boolean) {
        // mutate() gives this button its own drawable state, so the color change does not reach
        // other views that use the same background resource.
        val shape =
            ContextCompat.getDrawable(this, R.drawable.login_button_bg)?.mutate() as GradientDrawable?
        if (!enabled) {
            // The two ARGB values mark the disabled and enabled looks, and isClickable is switched
            // together with the color.
            shape!!.setColor(0xfff2989b.toInt())
        } else {
            shape!!.setColor(0xffee4147.toInt())
        }
        btConfirm.background = shape
        btConfirm.isClickable = enabled
    }

    fun getVerificationCode() {
        tvChangeVerificationCode.isClickable = false
        imageVerificationCode.isClickable = false
        authenticationGetDataInvoker.getAuthentication(this)
    }

    fun checkVerificationCode() {
        authenticationCheckDataInvoker.checkAuthentication(edVerificationCode.text.toString(), this)
    }

    /**
     * Base64.decode throws IllegalArgumentException on bad input, and the catch returns null for
     * it. decodeByteArray also returns null when the bytes are not an image.
     */
    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bitmapArray: ByteArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
