/*
 * Lets a logged-in user transfer part of their usable balance to a bound bank card. On start it
 * sends two independent requests: one for the balance, which sets the amount hint, and one for the
 * card list, whose first card fills the card label and the cardNum and cardId fields. On confirm
 * the typed amount is checked against the card and the balance, and a password dialog opens. The
 * entered password is then sent with the amount and cardId in an order request; success clears the
 * input and reloads the balance. A result code of 16 from any started activity reloads the card
 * list.
 */
package com.obdania.moblie.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.BankCardBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.myinfo.IdentiAptitude;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GentlemanCardTask;
import com.obdania.moblie.task.GetBankCardTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyDialog;

import java.util.ArrayList;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index into bankCardBean of the card shown; nothing here changes it from 0, so the first card
	 * is always used.
	 */
	private int position = 0;
	private TextView titleText,cardNameText,cardNoText;
	private LinearLayout managerCardLin;
	private Button confirmBtn;
	private Context mContext;
	/**
	 * Stays null until the balance request succeeds; showPayDialog checks for that before reading
	 * moneyUsable.
	 */
	private GentlemanCardBean gentCardBean;
	private ArrayList<BankCardBean> bankCardBean;
	/**
	 * Trimmed amount captured on confirm; payOrder sends this field, not whatever the edit box
	 * holds later.
	 */
	private String moneyWithDraw;
	/**
	 * An empty cardNum means no card is bound, and showPayDialog refuses to continue while it is
	 * empty.
	 */
	private String cardNum = "";
	private String cardId = "";
	private EditText moneyUseEdit;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_get_money);
		
		cardNameText = (TextView) findViewById(R.id.cardNameText);
		cardNoText = (TextView) findViewById(R.id.cardIdText);
		managerCardLin = (LinearLayout) findViewById(R.id.managerCardLin);
		moneyUseEdit = (EditText) findViewById(R.id.moneyUseEdit);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		
		// Both requests run asynchronously and their callbacks may arrive in either order; they
		// are started after the views are bound because both callbacks write to those views.
		setValue();
		clickView();
		CommonUtil.confineInputMoney(moneyUseEdit);
	}
	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.transfer));
	}
	private void clickView(){
		managerCardLin.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	private void setValue(){
		getUseableMoney();
		getBankCardInfo();
	}
	//获取先生卡基本信息
	private void getUseableMoney(){
		if(CommonUtil.isLogined(mContext)){
			// When logged out no request is made, gentCardBean stays null and confirming reports a
			// server error.
			new GentlemanCardTask(mContext, mGentleCallBack,"2").execute();
		}
	}
	
	private void getBankCardInfo(){
		new GetBankCardTask(mContext, mBankCardCallBack).execute();
	}
	
	private Callback<GentlemanCardBean> mGentleCallBack = new Callback<GentlemanCardBean>() {
		@Override
		public void onFinish(GentlemanCardBean t) {
			// A null result means the request failed; gentCardBean keeps its previous value, which
			// is null on first load.
			if(t == null){
				CommonUtil.internetServerError(mContext);
				return;
			}
			gentCardBean = t;
			viewSetValue();
			
		}
	};
	private Callback<Pair<CommonBean, ArrayList<BankCardBean>>> mBankCardCallBack = new Callback<Pair<CommonBean,ArrayList<BankCardBean>>>() {

		@Override
		public void onFinish(Pair<CommonBean, ArrayList<BankCardBean>> t) {
			if(t == null){
				CommonUtil.internetServerError(mContext);
				return;
			}
			// t.first carries the status; the card list in t.second is read only when the status
			// is "0000".
			if (!"0000".equals(t.first.code)) {
				Manager.getInstance().toastInfo(t.first.msg);
			}else{
				// With no cards, the label asks the user to bind one and the card fields are emptied,
				// so confirming is blocked.
				if(t.second != null && t.second.size()>0){
					bankCardBean = t.second;
					cardSetValue();
				}else{
					cardNameText.setText(getString(R.string.bind_card));
					cardNoText.setVisibility(View.GONE);
					bankCardBean = null;
					cardNum = "";
					cardId = "";
				}
			}
			
		}
	};
	private void viewSetValue(){
		// Below 100 a fixed hint is shown; otherwise the usable amount is cut to an int, so 256.8
		// is shown as 256.
		if(gentCardBean.moneyUsable<100){
			moneyUseEdit.setHint(R.string.string_not_hundred);
		}else{
			moneyUseEdit.setHint(String.format(getString(R.string.transfer_money_xliff), (int)gentCardBean.moneyUsable));
		}
		
	}
	
	private void cardSetValue(){
		cardNameText.setText(bankCardBean.get(position).getBankName());
		cardId = bankCardBean.get(position).getCardId();
		cardNum = bankCardBean.get(position).getCardNo();
		// Only the last four digits are displayed, so a number ending in 6789 shows the end_num
		// label followed by 6789.
		String endFourNum = cardNum.substring(cardNum.length() - 4);
		cardNoText.setText(getString(R.string.end_num) + endFourNum);
		cardNoText.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any result of 16 reloads the cards; the card
		// screen is started with request code 15.
		switch (resultCode) {
		case 16:
			getBankCardInfo();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.managerCardLin:
			intentToAddCard();
			break;
		case R.id.confirmBtn:
			moneyWithDraw = moneyUseEdit.getText().toString().trim();
			// Returning here on empty input also guarantees showPayDialog a non-empty string for
			// its substring(0, 1).
			if(StringHelper.isEmpty(moneyWithDraw)){
				Manager.getInstance().toastInfo(getString(R.string.input_money));
				return;
			}
			CommonUtil.hideSoftInput(mContext);
			showPayDialog();
			break;

		default:
			break;
		}
	}
	private void intentToAddCard(){
		Intent intent = new Intent();
		// Passes the first card's number, holder name and id, or empty strings when there is none,
		// so the card screen always gets all three extras.
		if(bankCardBean != null && bankCardBean.size()>0){
			intent.putExtra("bankCardNum", bankCardBean.get(0).cardNo); 
			intent.putExtra("cardUserName", bankCardBean.get(0).cardUserName); 
			intent.putExtra("cardId", bankCardBean.get(0).cardId); 
		}else{
			intent.putExtra("bankCardNum",""); 
			intent.putExtra("cardUserName", ""); 
			intent.putExtra("cardId", "");
		}
		intent.setClass(this, AddCardActivity.class);
		startActivityForResult(intent, 15);
	}
	
	private void showPayDialog(){
		// Checks run in this order: card bound, balance loaded, balance of at least 100, lone ".",
		// leading zero, above balance, below 100, numeric. A lone "." must be rejected before
		// Double.valueOf, which throws on it.
		if(StringHelper.isEmpty(cardNum)){
			Manager.getInstance().toastInfo(getString(R.string.bank_card));
		}else if(gentCardBean == null){
			// The balance request failed or is still under way, so the balance is unknown.
			CommonUtil.internetServerError(mContext);
		}else if(gentCardBean.moneyUsable< 100){
			Manager.getInstance().toastInfo(getString(R.string.recharge_lowestmoney));
		}else if(".".equals(moneyWithDraw)){
			Manager.getInstance().toastInfo(getString(R.string.input_right_recharge_money));
		}else{
			// Example: "05" fails here on its first character before any numeric comparison; "0.5"
			// is caught here too.
			String firstAlpha = moneyWithDraw.substring(0, 1);
			if("0".equals(firstAlpha)){
				Manager.getInstance().toastInfo(getString(R.string.not_zero_first_money));
			}else if(Double.valueOf(moneyWithDraw)>gentCardBean.moneyUsable){
				Manager.getInstance().toastInfo(getString(R.string.out_of_money));
			}else if(Double.valueOf(moneyWithDraw)<100){
				Manager.getInstance().toastInfo(getString(R.string.less_hundred_money));
			}else if(!Manager.getInstance().isNumeric(moneyWithDraw)){
				Manager.getInstance().toastInfo(getString(R.string.is_numeric_money));
			}else{
				String detail = getString(R.string.transfer)+moneyWithDraw+ getString(R.string.yuan) + "\n"+getString(R.string.pay_order_pass);
				CommonUtil.payDialogInterface(mContext, getString(R.string.pay),detail, mPayBillListener);
			}
		}
	}
	private CommonUtil.PayBillOperListener mPayBillListener = new CommonUtil.PayBillOperListener(){

		@Override
		public void onMoneyClick(String password, MyDialog mDialog) {
			// The loading dialog opened here is closed by onfinishDialog in the order callback
			// whatever the outcome, while the password dialog stays open until it is dismissed
			// there.
			CommonUtil.onCreateDialog(mContext, getString(R.string.recharge_phone_content));
			payOrder(password,mDialog);
		}
		
	};
	private void payOrder(final String passWord,final MyDialog mDialog){
		if(CommonUtil.isLogined(mContext)){
			new CommonOrderTask(mContext, new Callback<CommonBean>() {

				@Override
				public void onFinish(CommonBean t) {
					CommonUtil.onfinishDialog();
					if(t == null){
						CommonUtil.internetServerError(mContext);
						return;
					}
					String code = t.getCode();
					String msg = t.getMsg();
					// Only "0000" and "1017" dismiss the password dialog; other codes and a null
					// result leave it open, so the user can try again.
					if("0000".equals(code)){
						mDialog.dismiss();
						Manager.getInstance().toastInfo(getString(R.string.cash_await));
						moneyUseEdit.setText("");
						// Reloads the balance so the hint shows the new usable amount.
						getUseableMoney();
					}else if("1017".equals(code)){
						mDialog.dismiss();
						String detail = getString(R.string.no_verify_apti);
						// Confirming this dialog opens IdentiAptitude through mCommitListener.
						CommonUtil.confirmNoCancleDialog(mContext, getString(R.string.hint_text), detail, getString(R.string.identi_goto),
								getString(R.string.cancle), true,mCommitListener);
					}else{
						Manager.getInstance().toastInfo(msg);
					}
				}
			},"0020").execute(moneyWithDraw,cardId,passWord);
		}
	}
	private CommonUtil.CommitConfiListener mCommitListener = new CommonUtil.CommitConfiListener() {
		
		@Override
		public void onClick() {
			startActivity(new Intent(mContext, IdentiAptitude.class));
		}
	};
	
}
