/*
 * Hosts two fragments, DynamicFragment and GroupDynamicFragment, in one container and switches
 * between them with two tab labels. The starting tab comes from the "type" intent extra, and after
 * recreation it comes from the saved currentFragmentType. loadFragment adds each fragment once
 * under a fixed tag and afterwards only shows or hides it, so a fragment keeps its state between
 * switches. onClick updates currentTab, and setCurrentTab restyles both labels and loads the
 * chosen fragment.
 */
package com.quadetec.movenow;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadetec.movenow.base.BaseFragmentActivity;
import com.quadetec.movenow.minefragment.DynamicFragment;
import com.quadetec.movenow.minefragment.GroupDynamicFragment;

/**
 * 个人动态
 */
public class MyDynamicActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These values are also used for currentFragmentType: 1 selects DynamicFragment and 2 selects
     * GroupDynamicFragment.
     */
    private static final int EVALUATION_JOIN = 1;
    private static final int EVALUATION_FAQI = 2;

    private Button my_dynamic_back;
    private TextView flash_sale_dynamic_text;
    private TextView flash_group_dynamic_text;
    private TextView dynamic_line;
    private TextView group_dynamic_line;
    /**
     * Changed only by tab clicks; the starting fragment is chosen through currentFragmentType
     * instead.
     */
    private int currentTab = EVALUATION_JOIN;

    DynamicFragment dynamic;
    GroupDynamicFragment groupdynamic;
    /**
     * Set to -1 before onCreate, then from the intent extra, and then by every loadFragment call.
     * onSaveInstanceState writes it out so that recreation can restore the same tab.
     */
    public int currentFragmentType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_my_dynamic);
        my_dynamic_back = (Button) findViewById(R.id.my_dynamic_back);
        my_dynamic_back.setOnClickListener(this);
        flash_sale_dynamic_text = (TextView) findViewById(R.id.flash_sale_dynamic_text);
        flash_sale_dynamic_text.setOnClickListener(this);
        flash_group_dynamic_text = (TextView) findViewById(R.id.flash_group_dynamic_text);
        flash_group_dynamic_text.setOnClickListener(this);
        dynamic_line=(TextView) findViewById(R.id.start_line);
        group_dynamic_line=(TextView) findViewById(R.id.no_start_line);
        // The "type" extra must be a numeric string. If it is missing or not a number, parseInt
        // throws NumberFormatException and onCreate fails.
        currentFragmentType=Integer.parseInt(this.getIntent().getStringExtra("type"));
        // After recreation the fragment manager still has the fragments, so they are fetched by
        // their tags before loadFragment runs. loadFragment then shows the saved one and hides the
        // other instead of adding duplicates.
        if(null!=savedInstanceState){
            int type=savedInstanceState.getInt("currentFragmentType");
            dynamic=(DynamicFragment) fragmentManager.findFragmentByTag("wenda");
            groupdynamic=(GroupDynamicFragment) fragmentManager.findFragmentByTag("zhishi");
            // A saved value of -1 is skipped here, which leaves the container as it was restored.
            if(type>0){
                loadFragment(type);
            }
        }
        else{
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // If a fragment tagged "goods" exists, it replaces the container content. Otherwise
            // the intent type picks the tab, and any value other than 1 or 2 loads nothing.
            Fragment collectFragment = fragmentManager.findFragmentByTag("goods");
            if (null != collectFragment) {
                transaction.replace(R.id.group_dynamic_content, collectFragment);
                transaction.commit();
            } else {
                if(currentFragmentType==1){
                    loadFragment(EVALUATION_JOIN);
                }
                else if(currentFragmentType==2){
                    loadFragment(EVALUATION_FAQI);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_dynamic_back:
                finish();
                break;
            case R.id.flash_sale_dynamic_text:
                currentTab = EVALUATION_JOIN;
                setCurrentTab();
                break;
            case R.id.flash_group_dynamic_text:
                currentTab = EVALUATION_FAQI;
                setCurrentTab();
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets the normal font colour and its underline, and the other tab is dimmed
     * with its underline hidden. Only the selected branch calls loadFragment.
     */
    private void setCurrentTab() {
        if (currentTab == EVALUATION_JOIN) {
            flash_sale_dynamic_text.setTextColor(getResources().getColor(R.color.movenow_fontcolor));
            dynamic_line.setVisibility(View.VISIBLE);
            loadFragment(EVALUATION_JOIN);
        } else {
            flash_sale_dynamic_text.setTextColor(getResources().getColor(R.color.movenow_fontdarkcolor));
            dynamic_line.setVisibility(View.INVISIBLE);
        }
        if (currentTab == EVALUATION_FAQI) {
            flash_group_dynamic_text.setTextColor(getResources().getColor(R.color.movenow_fontcolor));
            group_dynamic_line.setVisibility(View.VISIBLE);
            loadFragment(EVALUATION_FAQI);
        } else {
            flash_group_dynamic_text.setTextColor(getResources().getColor(R.color.movenow_fontdarkcolor));
            group_dynamic_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the fragment that loadFragment last showed; onCreate reads it back under the
        // same key.
        outState.putInt("currentFragmentType", currentFragmentType);
    }

    /**
     * 用fragment-tag的方式来管理每个fragment，保证每次重新load时可以直接取到fragment，保持状态不丢失
     */
    private void loadFragment(int type) {
        // The first call for a type adds a new fragment under its tag, and later calls show it. In
        // both cases the other fragment is hidden if it exists, so only one is visible in the
        // container.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(type==EVALUATION_JOIN) {
            if (dynamic == null) {
                dynamic = new DynamicFragment();
                transaction.add(R.id.group_dynamic_content, dynamic, "wenda");
            }
            else{
                transaction.show(dynamic);
            }
            if(groupdynamic!=null){
                transaction.hide(groupdynamic);
            }
            currentFragmentType = EVALUATION_JOIN;
        }
        else{
            if (groupdynamic == null) {
                groupdynamic = new GroupDynamicFragment();
                transaction.add(R.id.group_dynamic_content, groupdynamic, "zhishi");
            }else{
                transaction.show(groupdynamic);
            }
            if(dynamic!=null){
                transaction.hide(dynamic);
            }
            currentFragmentType = EVALUATION_FAQI;
        }
        // Unlike commit, this does not throw if it runs after state is saved, but such a change
        // may not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void handleCallBack(Message msg) {

    }

}
