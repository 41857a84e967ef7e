/*
 * Hosts one of four information screens, chosen by the "infoName" extra. The value "about" shows
 * AboutUsFragment, "laws" shows RulesFragment, "contactus" shows CityStarFragmet and "store" shows
 * StoreFragment. Each is placed with a replace transaction into R.id.container. Any other value
 * commits no fragment, which leaves the container empty.
 */
package com.galmedex.varzeshavval.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.fragment.AboutUsFragment;
import com.galmedex.varzeshavval.fragment.CityStarFragmet;
import com.galmedex.varzeshavval.fragment.RulesFragment;
import com.galmedex.varzeshavval.fragment.StoreFragment;

public class InformationActivity extends AppCompatActivity {
    Bundle args;
    String infoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        args = getIntent().getExtras();
        if (args != null) {
            infoName = args.getString("infoName");
        }
        // Comparison is exact and case sensitive, so "About" matches none of the branches.
        if (infoName.equals("about")) {
            Fragment fragment = new AboutUsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (infoName.equals("laws")) {
            Fragment fragment = new RulesFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (infoName.equals("contactus")) {
            Fragment fragment = new CityStarFragmet();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (infoName.equals("store")) {
            Fragment fragment = new StoreFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }
}
