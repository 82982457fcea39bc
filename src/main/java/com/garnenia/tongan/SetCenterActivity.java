/*
 * Settings screen that leads to the password-change screen or to phone-number verification, or
 * logs the user out. onCreate sets the title and back icon and attaches three click listeners,
 * each starting one activity or, for logout, calling AppContext.logOut and closing this screen.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;

public class SetCenterActivity extends MyTopBaseActivity {

    /**
     * Holds this activity so the anonymous listeners can build intents and pass a context to
     * logOut.
     */
    private Context mContext;
    private ImageView back;
    private TextView tv_change_psd;
    private TextView tv_change_sjhm;
    private Button btn_exit_login;

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;


        setTitle("设置");
        // The back icon is shown explicitly, with its image set here.
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);

        tv_change_psd = (TextView) findViewById(R.id.tv_change_psd);
        tv_change_sjhm = (TextView) findViewById(R.id.tv_change_sjhm);
        btn_exit_login = (Button) findViewById(R.id.btn_exit_login);


        tv_change_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ChangePsdActivity.class);
                startActivity(intent);
            }
        });

        tv_change_sjhm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,VerifySjhmActivity.class);
                startActivity(intent);
            }
        });

        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen; where the user lands next depends on the back
                // stack.
                AppContext.logOut(mContext);
                finish();
            }
        });

    }

}
