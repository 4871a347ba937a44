/*
 * Shows an order-rating dialog with a star bar, a text box and a submit button, and posts the
 * rating to the server. Builder.create inflates the layout and wires the listeners. The star
 * listener keeps the latest count in starNo, and submit checks the text before
 * sendEvaluation2Server posts score, orderNo and content. MyHandler receives the JSON reply,
 * reports success through OnResult and closes the dialog.
 */
package com.fenlerio.sunflower.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.SensitiveWordTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EvaluationDialog extends Dialog {


    public EvaluationDialog(Context context) {
        super(context);
    }

    public EvaluationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the order number, star count and callback between calls. create must run before
     * submit, because sendEvaluation2Server hands the dialog stored here to the reply handler.
     */
    public static class Builder {
        protected String Tag = "EvaluationDialog";

        Context context;
        String orderNo;
        /**
         * Stays 0 if the user never touches the stars. It is sent as a decimal string, so 4 stars
         * posts "4".
         */
        int starNo = 0;
        EvaluationDialog dialog;

        /**
         * Read at each submit rather than at create, so setting it after create but before the tap
         * still takes effect.
         */
        OnResult onResult;

        public Builder(Context context, String orderNo) {
            this.context = context;
            this.orderNo = orderNo;
        }

        public OnResult getOnResult() {
            return onResult;
        }

        public void setOnResult(OnResult onResult) {
            this.onResult = onResult;
        }

        public EvaluationDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new EvaluationDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.evaluation_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView cancel = (ImageView) layout.findViewById(R.id.iv_cancel);
            cancel.bringToFront();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            RatingBar mRatingBar = (RatingBar)layout.findViewById(R.id.ratingbar);
            mRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(int RatingCount) {
                    starNo = RatingCount;
                }
            });

            final EditText content = (EditText)layout.findViewById(R.id.ed_content);
            TextView submit = (TextView)layout.findViewById(R.id.tv_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String contentString = content.getText().toString().trim();
                        // The marker is passed as the replacement text, and a result containing it
                        // is treated as flagged. This check runs before the empty check.
                        String r = SensitiveWordTool.getFilterWords(contentString, "(哗～)");
                        if (r.contains("(哗～)")) {
                            Toast.makeText(context, "评论信息含有非法字符", Toast.LENGTH_SHORT).show();
                        } else if (contentString.length() == 0) {
                            Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
                        } else {
                            sendEvaluation2Server(contentString);//将评论信息发送给服务器
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * The context must be an Activity, since it is cast for the request. Each call builds a
         * new MyHandler holding the current dialog and callback.
         */
        private void sendEvaluation2Server(String contentString) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("score", starNo + "");
            param.put("orderNo", orderNo);
            param.put("content", contentString);
            // 1 = POST
            new JsonObjectRequestForResponse((Activity)context, 1, "/yokaer/order_appraise/create", param,
                    new MyHandler(dialog,context, onResult), true);
        }

    }

    /**
     * Receives the request's reply as a Message whose obj must be the JSONObject response.
     */
    static class MyHandler extends Handler {
        private EvaluationDialog dialog;
        private Context context;
        private OnResult onResult;

        public MyHandler(EvaluationDialog dialog, Context context, OnResult onResult){
            this.dialog = dialog;
            this.context= context;
            this.onResult = onResult;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject obj = (JSONObject)msg.obj;
            try {
                // Succeeds only when ret equals the string "0". A numeric 0 or any other value
                // shows the retry toast and leaves the dialog open for another try.
                if(obj.get("ret").equals("0")){
                    onResult.setResult(true);
                    dialog.dismiss();
                }else{
                    Toast.makeText(context, "评价失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, "评价失败，请重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }


    }

    /**
     * In this class it is called only with true, after a successful reply.
     */
    public interface OnResult {
        void setResult(Boolean b);
    }

}
