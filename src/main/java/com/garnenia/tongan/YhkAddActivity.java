/*
 * Collects a cardholder name and card number, checks them locally, then asks the server for the
 * card's bank details before moving on to binding. The name must be non-empty, and luhmCheck must
 * return SUCCESS for the number: length 16 to 19, digits only, and a last digit matching the Luhn
 * check digit of the rest. On a successful lookup the typed name and number, plus the region and
 * bank from the response, are passed to the binding screen. Otherwise a server message or the
 * luhmCheck message is shown as a toast.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.BankCard;
import com.yixia.camera.util.StringUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;

/**
 * 添加银行卡
 */
public class YhkAddActivity extends MyTopBaseActivity {

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static YhkAddActivity yhkAddActivity;

    private EditText et_ckr;
    private EditText et_yhkh;
    private Button btn_next;

    /**
     * luhmCheck returns either this string or one of the three messages below, so a single return
     * value carries both the result and the toast text.
     */
    private static final String SUCCESS = "true";
    private static final String BAD_LENGTH = "银行卡号长度必须在16到19之间";
    private static final String NOT_NUMBER = "银行卡必须全部为数字";
    private static final String ILLEGAL_NUMBER = "银行卡不符合规则";

    private ImageView back;

    private Context mContext;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this;
        setTitle( "添加银行卡" );

        back = ( ImageView ) findViewById( R.id.ivBaseBack );
        back.setImageResource( R.mipmap.back );
        back.setVisibility( View.VISIBLE );
        yhkAddActivity = this;
        initView();
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_yhk_add;
    }


    private void initView() {
        et_ckr = $( R.id.et_ckr );
        et_yhkh = $( R.id.et_yhkh );
        btn_next = $( R.id.btn_next );

        btn_next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The name is checked first; the card number is validated only once a name is
                // present.
                if ( StringUtils.isEmpty( String.valueOf( et_ckr.getText() ) ) ) {
                    showToast( "请输入持卡人信息" );
                } else {
                    String flag = luhmCheck( String.valueOf( et_yhkh.getText() ) );
                    if ( flag.equals( SUCCESS ) ) {

                        // The number and name are sent as typed, together with the user token.
                        ApiFactory.getApi( mContext ).getBankCard( new ApiRequestCallBack< BankCard >() {
                            @Override
                            public void onResponse( Result< BankCard > result ) throws IOException {
                                if ( result.isSuccess( 0 ) ) {
                                    BankCard data = result.getData();
                                    Intent intent = new Intent( mContext, YhkBindingActivity.class );
                                    intent.putExtra( "ckr", String.valueOf( et_ckr.getText() ) );
                                    intent.putExtra( "yhkh", String.valueOf( et_yhkh.getText() ) );
                                    intent.putExtra( "xzqh", data.getSsdq() );
                                    intent.putExtra( "khh", data.getKhyh() );
                                    startActivity( intent );
                                } else {
                                    showToast( result.getMsg() );
                                }
                            }
                        },mContext, AppContext.getUserToken( mContext ),et_yhkh.getText().toString(), et_ckr.getText().toString() );
                    }else {
                        showToast( flag );
                    }
                }
            }
        } );

    }

    /**
     * 用luhm算法验证银行卡号，通过时返回"true"，否则返回错误提示
     */
    public static String luhmCheck ( String bankno){
        // The length check runs before the digit check, so a 5-character string like "12ab3"
        // reports the length message, not the digits one.
        if(bankno.length() < 16 || bankno.length() > 19){
            //银行卡号长度必须在16位到19位之间
            return BAD_LENGTH;
        }
        // matches() requires the whole string to be digits. An empty string cannot reach here
        // because of the length check.
        Pattern pattern = Pattern.compile( "[0-9]*" );
        Matcher match = pattern.matcher( bankno );
        if( !match.matches() ){
            return NOT_NUMBER;
        }
        // The last digit is the check digit that the Luhn sum of the other digits must produce.
        int lastNum = Integer.parseInt( bankno.substring(bankno.length()-1, bankno.length()));
        //取出最后一位进行luhm验证
        String first15Num = bankno.substring( 0,bankno.length() - 1 );
        //前15或18位
        char[] newArr = new char[ first15Num.length() ];
        char[] tempArr = first15Num.toCharArray();
        // After reversal, index 0 is the digit just left of the check digit, which is the first
        // one Luhn doubles.
        for (int i = 0; i < tempArr.length; i++) {
            //前15或18位倒序存进数组
            newArr[ tempArr.length - 1 - i ] = tempArr[ i ];
        }
        int[] arrSingleNum = new int[ newArr.length ];
        int[] arrSingleNum2 = new int[ newArr.length ];
        int[] arrDoubleNum = new int[ newArr.length ];
        for (int j = 0; j < newArr.length; j++) {
            // (j + 1) % 2 == 1 holds for j = 0, 2, 4 and so on. These digits are doubled, and the
            // odd indices are kept as they are.
            if ((j + 1) % 2 == 1) {
                //奇数下标位*2
                if ((newArr[ j ] - 48) * 2 <9){
                    // A doubled digit is always even, from 0 to 18. Values below 9 go here, and
                    // the rest (10 to 18) go into arrSingleNum2. Each index is filled in only one
                    // of the three arrays, and the others stay 0.
                    arrSingleNum[ j ] = (newArr[ j ] - 48) * 2;
                }else {
                    arrSingleNum2[ j ] = (newArr[ j ] - 48) * 2;//*2后大于等于9的存进另一个数组
                }
            }else{
                //其余位
                arrDoubleNum[ j ] = newArr[ j ] - 48;//数组保存
            }
        }
        int[] arrSingleNumChild = new int[ newArr.length ];
        int[] arrSingleNum2Child = new int[ newArr.length ];
        //乘以2大于9的数拆成个位和十位
        for (int h = 0; h < arrSingleNum2.length; h++) {
            //  62/10 = 6     62%10 = 2
            arrSingleNumChild[ h ] = arrSingleNum2[ h ] % 10 ;
            // Splitting adds the digits of a doubled value. For example, 16 contributes 6 + 1 = 7,
            // and zero entries add nothing.
            arrSingleNum2Child[ h ] = arrSingleNum2[ h ] / 10 ;
        }
        int sumSingleNum = 0;
        int sumDoubleNum = 0;
        int sumSingleNumChild = 0;
        int sumSingleNum2Child = 0;
        for (int m = 0; m < arrSingleNum.length; m++) {
            sumSingleNum = sumSingleNum + arrSingleNum[ m ];//单数和
        }
        for (int n = 0; n < arrDoubleNum.length; n++) {
            sumDoubleNum = sumDoubleNum + arrDoubleNum[ n ];//双数和
        }
        for (int p = 0; p < arrSingleNumChild.length; p++) {
            sumSingleNumChild = sumSingleNumChild + arrSingleNumChild[ p ];//个位之和
            sumSingleNum2Child = sumSingleNum2Child + arrSingleNum2Child[ p ];//十位之和
        }
        // Luhn sum of every digit except the check digit. For 4111111111111111 the reversed first
        // 15 digits are fourteen 1s followed by 4: the eight doubled positions give 7 × 2 + 8 =
        // 22, the seven others give 7, so the total is 29.
        int sumTotal = sumSingleNum + sumDoubleNum + sumSingleNumChild + sumSingleNum2Child;
        int k;
        // k maps remainder 0 to 10 so that luhm becomes 0 rather than 10. For any other remainder,
        // luhm is 10 minus that remainder.
        if (sumTotal % 10 == 0) {
            k = 10;
        } else {
            k = sumTotal % 10;
        }
        int luhm = 10 - k;
        // With a total of 29, k is 9 and luhm is 1, which equals the last digit of
        // 4111111111111111, so SUCCESS is returned.
        if (lastNum == luhm) {
            return SUCCESS;//验证通过
        } else {
            return ILLEGAL_NUMBER;//银行卡不符合规则
        }
    }
}
