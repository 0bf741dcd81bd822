/*
 * Stand-in for the payment SDK's order data, written for this project: what is being bought.
 */
package j2ab.android.alipay;

public class DataManager_AliPay {

	private static DataManager_AliPay instance;

	private int amount;
	private String goodsName = "元宝";
	private String goodsDesc;

	public static synchronized DataManager_AliPay getInstance() {
		if (instance == null) {
			instance = new DataManager_AliPay();
		}
		return instance;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodDesc(String desc) {
		goodsDesc = desc;
	}
}
