/*
 * Lets the user view and edit a shipping address. On start it builds the header with a save
 * button, binds the four input fields, pre-fills the phone from stored user data, then requests
 * the saved address and fills the fields from the reply. Saving first checks the phone field,
 * packs the fields into a JSON object and sends it; both requests show a loading dialog while
 * running and report the outcome with a toast.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.HeadView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUserShippingAddressFragment extends NewsUserBasicFragment {

    /**
     * Name, phone, street address and postcode inputs; their text becomes the uname, phone,
     * address and zipcode fields of the saved JSON.
     */
    private EditText etName, etPhoneNum, etAddress, etPostcode;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newsuser_shipping_address, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // headView and init run before getAddress, whose reply writes into the fields init binds.
        headView();
        init();
        getAddress();
    }
    
    private void init() {
        etName = (EditText) getView().findViewById(R.id.et_name);
        etPhoneNum = (EditText) getView().findViewById(R.id.et_phone_num);
        etAddress = (EditText) getView().findViewById(R.id.et_address);
        etPostcode = (EditText) getView().findViewById(R.id.et_postcode);
        
        UserDataUtils ud = new UserDataUtils(getActivity());
        // The stored phone is only a first value; a non-empty phone in the server's reply replaces
        // it.
        String phone = ud.getPhone();
        if (StringUtil.isNotEmpty(phone)) {
            etPhoneNum.setText(phone);
        }
    }
    
    private void headView() {
        HeadView headView = getHeadView();
        headView.getTitleTextView().setVisibility(View.VISIBLE);
        headView.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
        headView.getTitleTextView().setText(getActivity().getString(R.string.user_main_shippingaddress));
        headView.getButtonRight().setVisibility(View.VISIBLE);
        headView.getButtonRight().setText(R.string.user_main_save);
        headView.getButtonRight().setTextColor(getResources().getColor(R.color.white));
        headView.getButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs exactly 11 characters that Utils.isPhoneNumber also accepts; a
                // 10-digit entry fails the length test before the pattern is checked, and any
                // failure shows the phone-error toast without sending.
                if (etPhoneNum.getText().length() == 11 && Utils.isPhoneNumber(etPhoneNum.getText().toString())) {
                    // save
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // aid is always sent empty here.
                        jsonObject.put("aid", "");
                        // The EditText contents are put as Editable objects rather than Strings.
                        jsonObject.put("uname", etName.getText());
                        jsonObject.put("phone", etPhoneNum.getText());
                        jsonObject.put("address", etAddress.getText());
                        jsonObject.put("zipcode", etPostcode.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // Reached even if a put threw, sending whatever fields were added before the
                    // failure.
                    saveAddress(jsonObject);
                } else {
                    showToast(getString(R.string.user_info_register_err_phone));
                }
            }
        });
    }
    
    private void getAddress() {
        // getChildFragment returns this fragment, which is passed with the request.
        NewsUserApi.getInstance(getActivity()).getAddress(getChildFragment(), new TVHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The loading dialog shown here is dismissed 200 ms after onFinish.
                        showLoadding(R.string.getdata_loadding, false,
                                false, null);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoaddingDelayed(200);
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers,
                            String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A reply without address_details leaves every field as init left it.
                            if (jsonObject.has("address_details")) {
                                // address_details is read as a string and parsed as a second JSON
                                // object.
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("address_details"));
                                // getString throws JSONException for a missing key, which skips
                                // the remaining fields; fields already set keep their new text.
                                etName.setText(obj.getString("uname"));
                                // The phone is only replaced when the key is present and
                                // non-empty, so the stored phone from init survives otherwise.
                                if (obj.has("phone")) {
                                    if (StringUtil.isNotEmpty(obj.getString("phone"))) {
                                        etPhoneNum.setText(obj.getString("phone"));
                                    }
                                }
                                etAddress.setText(obj.getString("address"));
                                etPostcode.setText(obj.getString("zipcode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // The toast joins the get-data error text with the throwable's message.
                        showToast(StringUtil
                                .addErrMsg(
                                        StringUtil
                                                .getStringByID(mActivity,
                                                        R.string.get_data_err),
                                        throwable.getMessage()));
                    }
                });
    }
    
    private void saveAddress(JSONObject jsonObject) {
        NewsUserApi.getInstance(getActivity()).saveAddress(getChildFragment(), jsonObject, new TVHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoadding(R.string.getdata_loadding, false,
                        false, null);
            }

            @Override
            public void onFinish() {
                dismissLoaddingDelayed(200);
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers,
                    String responseString) {
                // An error code of 1 counts as success; either branch shows the message
                // parseErrMsg returns, with the local success or failure text passed to it as the
                // default.
                if (ParseUtil.parseErrCode(responseString) == 1) {
                    showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.user_main_save_success)));
                } else {
                    showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.user_main_save_failure)));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                // A failed request joins the save-failure text with the throwable's message.
                showToast(StringUtil
                        .addErrMsg(
                                StringUtil
                                        .getStringByID(mActivity,
                                                R.string.user_main_save_failure),
                                throwable.getMessage()));
            }
        });
    }
    
    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_newsinfo_shipping_address);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }
}
