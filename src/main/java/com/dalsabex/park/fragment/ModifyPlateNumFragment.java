/*
 * Changes the registered plate number and plate colour. The plate colour is picked from a list fed
 * by PlateColorAdapter, and ModifyPlateColorItemClickListener stores the choice in plateColor; -1
 * means nothing is picked yet. The confirm menu item checks the plate number with
 * PlateNumValidator. It then sends the re-encrypted stored password, the upper-cased plate and the
 * colour through updatePlateNum. Listeners and ModifyPlateNumHandler are all built with this
 * fragment and work on its package-visible fields.
 */
package com.dalsabex.park.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.adapter.PlateColorAdapter;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.util.PlateNumValidator;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Fragment for modify plate number. 
 */
public class ModifyPlateNumFragment extends HPBaseFragment {

    static final Logger logger = Logger.getLogger(ModifyPlateNumFragment.class);
    
    NewClearEditText plateNumInput;
    private NewClearEditText passwordInput;
    private GlobalApplication app;
    TextView plateNumTitle;
    TextView plateColorTitle;
    LinearLayout plateColorListLayout;
    RelativeLayout plateColorInputLayout;

    private MenuItem confirmMenuItem;

    ImageView exactnessImg;
    String password;
    /**
     * Optional receiver for onPlateNumUpdated; it may stay null.
     */
    PlateNumUpdateListener listener;

    PlateColorAdapter plateColorAdapter;
    /**
     * -1 marks no colour chosen. onOptionsItemSelected refuses to submit while it holds -1.
     */
    Integer plateColor = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        app = (GlobalApplication) getActivity().getApplication();
        UserInfo userInfo = app.getUserInfo();
        // The stored hex password is decrypted once. It is re-encrypted with encryptToHex when
        // sent, so the server gets the same hex form.
        password = new String(HexXorCipher.decryptFromHex(userInfo.getPassword()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops items that other fragments or the activity added, so only the
        // confirm item shows.
        menu.clear();

        confirmMenuItem = menu.add(0, 0, Menu.NONE, getResources().getString(R.string.confirm));

        confirmMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        confirmMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
            case 0:

                String plateNum = plateNumInput.getText().toString();
                // An empty plate or an unpicked colour gives one combined toast, which comes
                // before the format check.
                if (TextUtils.isEmpty(plateNum) || -1 == plateColor) {
                    Toast.makeText(getActivity(), "请完整填写信息", Toast.LENGTH_SHORT).show();
                } else if (!PlateNumValidator.isValid(plateNum)) {
                    Toast.makeText(getActivity(), "请正确填写车牌号码", Toast.LENGTH_SHORT).show();
                } else {
                    // commit modification to server.
                    updatePlateNum(HexXorCipher.encryptToHex(password.getBytes()),
                            plateNum.toUpperCase(Locale.getDefault()),
                            plateColor);
                }
                // The click counts as handled even when validation fails.
                retValue = true;
                break;
        }

        return retValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modify_plate_num, container, false);

        passwordInput = (NewClearEditText) rootView.findViewById(R.id.input_passward);
        // The password watcher sees each edit of the password box.
        passwordInput.addTextChangedListener(new ModifyPlatePasswordTextWatcher(this));
        exactnessImg = (ImageView) rootView.findViewById(R.id.exactness_img);
        exactnessImg.setImageResource(R.drawable.exactness_grey);

        plateNumTitle = (TextView) rootView.findViewById(R.id.plate_num_title);
        plateColorTitle = (TextView) rootView.findViewById(R.id.plate_color_title);

        plateNumInput = (NewClearEditText) rootView.findViewById(R.id.input_plate_num);
        // The plate box is switched into its plate-number input mode from NewClearEditText.
        plateNumInput.setPlateNumMode();

        plateColorInputLayout = (RelativeLayout) rootView.findViewById(R.id.plate_color_input_layout);
        // The colour row and its text are disabled at start. Taps on the row still go to
        // PlateColorArrowClickListener.
        plateColorInputLayout.setEnabled(false);
        plateColorInputLayout.findViewById(R.id.input_plate_color_text).setEnabled(false);
        plateColorInputLayout.setOnClickListener(new PlateColorArrowClickListener(this));

        plateColorListLayout = (LinearLayout) rootView.findViewById(R.id.plate_color_list_layout);
        // The colour list starts hidden; the arrow listener is built with this fragment and has
        // access to plateColorListLayout.
        plateColorListLayout.setVisibility(View.GONE);
        ListView plateColorList = (ListView) rootView.findViewById(R.id.plate_color_list_view);
        plateColorAdapter = new PlateColorAdapter(getActivity());
        plateColorList.setAdapter(plateColorAdapter);
        plateColorList.setOnItemClickListener(new ModifyPlateColorItemClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle(R.string.modify_plate_num);

        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    /**
     * Hide the keyboard.
     */
    final void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet. In that case there is
        // no window token to hide the keyboard from, so nothing is done.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface PlateNumUpdateListener {
        public void onPlateNumUpdated(String plateNum);        
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setListener(PlateNumUpdateListener listener) {
        this.listener = listener;
    }

    void updatePlateNum(String pwd, String plateNum, Integer plateColor) {
        // A loading view is shown before the request starts.
        showLoading(0, "", false);
        
        // The handler gets this fragment, the sent values as strings with the colour written in
        // decimal (for example 2 becomes "2"), and the colour as an Integer.
        HPHttpClientUsage.updatePlateNo(app.getServerInfo(),
                pwd,
                plateNum,
                plateColor,
                app.getToken(),
                new ModifyPlateNumHandler(this, new String[] {pwd, plateNum, plateColor.toString()}, plateColor));
    }
}
