/*
 * Collects a feedback text of at most 300 characters and a contact string, and sends them with
 * HttpManager.feedback. A TextWatcher keeps the remaining-count label in step with the input and
 * trims typing past the limit. The submit button first checks that both fields are non-empty, and
 * it clears them when the server answers with code "200". The title bar's right text opens a help
 * page in MdWebViewActivity.
 */
package com.drabelix.officials.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.view.MyTitleBar;

public class FeedbackActivity extends BaseActivity{
    private MyTitleBar titleBar;
    private EditText contentInput;
    private TextView countText;
    private EditText contactInput;
    /**
     * Set in beforeTextChanged and read in afterTextChanged for the same edit, so it depends on
     * the watcher's callback order.
     */
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;
    final int MAX_NUM = 300;//EditText限制字数最大值
    /**
     * Remaining characters shown in the counter; it starts at MAX_NUM because the box starts
     * empty.
     */
    int leftNum = MAX_NUM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText("建议反馈");
        titleBar.setRightText("常见问题");
        titleBar.setRightTextListener(this);

        contentInput = findViewById(R.id.et_feedback);
        contactInput = findViewById(R.id.et_mobile);
        contentInput.setOnClickListener(this);
        contactInput.setOnClickListener(this);

        findViewById(R.id.tv_upload).setOnClickListener(this);

        countText = findViewById(R.id.tv_left);
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // leftNum was already updated by onTextChanged for this edit, so the count shown
                // is current.
                countText.setText("还可以输入" + leftNum + "个字");//TextView显示剩余字数
                selectionStart = contentInput.getSelectionStart();//光标开始位置
                selectionEnd = contentInput.getSelectionEnd();//光标结束位置

                // Past the limit, the character just before the cursor is removed: typing a 301st
                // character with the cursor at 301 runs s.delete(300, 301).
                if (lastText.length() > MAX_NUM) {
                    //删除多余输入的字
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText moves the cursor, so the saved position is restored right after;
                    // setText also runs this watcher again with the trimmed text.
                    contentInput.setText(s);
                    contentInput.setSelection(tempSelection);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //记录变化前的文本，在afterTextChanged中判断长度
                lastText=s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clamped at 0 so the label never shows a negative count, e.g. 305 characters
                // gives max(0, -5) = 0.
                leftNum = Math.max(0, MAX_NUM - contentInput.getText().length());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_right:
                MdWebViewActivity.start(context,"常见问题","http://web.example/qa.html");
                break;
            case R.id.tv_upload:

                String feedbackContent = contentInput.getText().toString();
                String contact = contactInput.getText().toString();
                // Both checks return before any request is made. Content is checked first, so when
                // both fields are empty only its toast appears.
                if(TextUtils.isEmpty(feedbackContent)){
                    showToast("不想说点什么吗");
                    return;
                }
                if(TextUtils.isEmpty(contact)){
                    showToast("请留下您的联系方式");
                    return;
                }
                HttpManager.feedback(feedbackContent, contact, new RegisterCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.info(TAG,"feedback onSuccess:"+result);
                        // An empty body is ignored; otherwise the server message is shown whatever
                        // the code is.
                        if(!TextUtils.isEmpty(result)){
                            CommonResponse response = gson.fromJson(result, CommonResponse.class);
                            if(response != null){
                                showToast(response.getMessage());
                                // Fields are cleared only on code "200", so a rejected submission
                                // keeps the user's text for another try.
                                if("200".equals(response.getCode())){
                                    contentInput.setText("");
                                    contactInput.setText("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.info(TAG,"feedback onFail:"+error);
                        showToast(error);
                    }
                });

                break;
        }
    }
}
