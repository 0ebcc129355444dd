/*
 * First-charge screen. Its button opens IvpChooseAmountActivity for a result, passing on the
 * roomId extra this screen was started with. If that screen returns RESULT_OK or the
 * session-timeout code, this activity returns the same code to its caller and finishes. Any other
 * result, such as a cancel, leaves it open.
 */
package com.welvidor.natives.ivp.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseSupportActionBarActivity;

/**
 * @Description 首充界面: 还没充值过的用户由此去充值, 充值结果交回给打开它的界面
 */
public class IvpFirstChargeActivity extends BaseSupportActionBarActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 100;

    /**
     * A custom result code, compared against the amount screen's resultCode and passed back
     * unchanged.
     */
    private static final int SEESION_TIME_OUT = 101;

    private String mRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivp_pay_activity_first_charge);
        setTitle(R.string.imi_pay_first_charge_title);
        mRoomId = getIntent().getStringExtra("roomId");
        findViewById(R.id.btn_first_charge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, IvpChooseAmountActivity.class);
        intent.putExtra("roomId", mRoomId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK || resultCode == SEESION_TIME_OUT) {
            setResult(resultCode);
            finish();
        }
    }
}
