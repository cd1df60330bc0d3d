/*
 * Shows a searchable list of NumberData items and returns the tapped one to the caller as an
 * activity result. In onCreate, the search box, the cancel button and the retry image each call
 * getListData with the current keyword. getListData fetches matches on an IO thread, parses the
 * JSON into NumberMeta on the main thread, and gives the list and keyword to NumberSelectAdapter.
 * The adapter's item click puts the item into the "data" extra as a Serializable, sets RESULT_OK
 * and finishes. All the listeners share the local keyword variable, so a retry repeats the last
 * search.
 */
package com.torvarex.moudle_live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvarex.moudle_live.adapter.NumberSelectAdapter
import com.google.gson.Gson
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.reslib.util.DataInvokeUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.json.JSONObject

class NumberSelectActivity : BaseBackActivity4NoDetail() {
    //号列表适配器
    var numberSelectAdapter: NumberSelectAdapter? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_select_number
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Starts empty and is reassigned by the cancel and search listeners, so a later retry
        // reuses whatever was last searched.
        var keyword: String = ""//搜索词
        loadingView = findViewById(R.id.loadingLayout)
        initStateView()
        loadingImage.setOnClickListener(View.OnClickListener {
            // Skips the retry while the current state is already "loading", so repeated taps
            // cannot start parallel requests.
            if ("loading" != currentState) { // 不是加载中进行下面操作
                showStateView("loading", false)
                getListData(keyword)
            }
        })
        getListData(keyword)
        val hao = intent.getStringExtra("HaoTV")
        // An extra equal to the placeholder prompt text is shown as no selection; any other value
        // is appended after the label as it is.
        findViewById<TextView>(R.id.tv_selected).setText(if (hao == "请选择号") "当前选择：无" else "当前选择：" + hao)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Restores the unsearched view (back arrow, hint, selection label), clears the shared
        // keyword and reloads the full list.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchText).setText("")
            findViewById<EditText>(R.id.searchText).setHint("请输入号名称")
            findViewById<TextView>(R.id.tv_selected).visibility = View.VISIBLE
            keyword = ""
            getListData(keyword)
        }
        //编辑框内容变化监听
        findViewById<EditText>(R.id.searchText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Only toggles between the back arrow and the cancel button depending on whether the
            // box holds text; typing never starts a search by itself.
            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.searchText).getText().length == 0) {
                    findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                }
            }
        })
        //编辑器操作监听
        findViewById<EditText>(R.id.searchText).setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event -> //点击搜索按钮
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                    && !TextUtils.isEmpty(findViewById<EditText>(R.id.searchText).text)) {
                    // Reached only on the IME search action or an Enter key event with non-empty
                    // text; returning true consumes the event, and false leaves it to default
                    // handling.
                    findViewById<TextView>(R.id.tv_selected).visibility = View.GONE
                    keyword = findViewById<EditText>(R.id.searchText).text.toString()
                    getListData(keyword)
                    true
                } else {
                    false
                }
            }
        )
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(
            ViewUtils.generateRecyclerLinearLayoutManager(
                this,
                true
            )
        )
        // The first getListData call above runs before this assignment, but its result is posted
        // to the main thread and handled after onCreate returns, so the adapter exists by then.
        numberSelectAdapter = NumberSelectAdapter(this)
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(numberSelectAdapter)
        numberSelectAdapter?.setOnitemClickListener(object : NumberSelectAdapter.ItemClickListener {
            override fun itemClick(item: NumberData) {
                val intent = Intent()
                intent.putExtra("data", item as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })

    }

    /**
     * 获取直播号列表
     */
    private fun getListData(keyword: String) {

        // Every fetch shows the loading state first and passes the keyword with the fixed
        // arguments 1 and 1000.
        showStateView("loading", false)
        DataInvokeUtil.getLanmeLorApi()
            .getLiveSearchNumber(keyword, 1, 1000)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    // The loading state is closed before the destroyed/finishing check, so it is
                    // cleared whether or not the result is used.
                    closeStateView()
                    if (!isDestroyed && !isFinish) {
                        try {
                            val data = t.optJSONObject("data")
                            val type = t.optBoolean("state")
                            // The response is parsed only when its "state" flag is true; otherwise
                            // the list stays as it was.
                            if(type){
                                var list: List<NumberData>? =
                                    Gson().fromJson(
                                        data.toString(),
                                        NumberMeta::class.java
                                    ).meta

                                // A null list leaves the adapter untouched; an empty list shows
                                // the noContent state without replacing the adapter's data.
                                if (list != null) {
                                    if (list.size > 0) {
                                        numberSelectAdapter?.keyWord = keyword
                                      numberSelectAdapter?.data = list
                                    }else{
                                        showStateView("noContent", false)
                                    }
                                }

                            // Runs whenever "state" is true, including when the list was null or
                            // empty.
                            numberSelectAdapter?.notifyDataSetChanged()

                            }
                        } catch (e: Exception) {
                            // Parsing exceptions are only printed; since loading was already
                            // closed, no state view is shown in this case.
                            e.printStackTrace()

                        }
                    }

                }

                override fun onError(e: Throwable) {
                    // Request or network failures show the network state, from which the retry
                    // image fetches again with the current keyword.
                    showStateView("network", false)
                }

                override fun onComplete() {

                }
            })


    }

    override fun getStatusBarColor(): Int {
        return -1
    }


}
