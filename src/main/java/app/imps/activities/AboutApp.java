/*
 * Shows an about screen as a swipeable ViewPager of two or three fragments, with a row of dot
 * indicators beneath it. onCreate binds the views, wires the back icon, then builds the pager.
 * setupDots has to run after every page is added, because the dot count comes from the adapter.
 * Each page change resets all dots and highlights the selected one.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.imps.adapters.TabPagerAdapter;
import app.imps.config.ClientPackageIds;
import app.imps.fragments.AboutThreeFragment;
import app.imps.fragments.AboutTwoFragment;
import app.imps.fragments.AboutVersionFragment;
import app.imps.unity.R;

public class AboutApp extends BaseActivity
{
    Context context;
    TextView toolbarText;
    ImageView backButton;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    private ImageView[] dotImages;
    private int dotCount;
    LinearLayout dotsLayout;

    /**
     * The toolbar's back icon does the same as the system back key.
     */
    private void setBackButtonListener()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private void setupDots()
    {
        // The dot count comes from the adapter, so dots match the pages added in setupViewPager,
        // whether two or three.
        dotCount = pagerAdapter.getCount();
        dotImages = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++)
        {
            dotImages[i] = new ImageView(this);
            dotImages[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is four pixels on each side, whatever the screen
            // density.
            params.setMargins(4, 0, 4, 0);
            dotsLayout.addView(dotImages[i], params);
        }
        // The first dot starts highlighted to match setCurrentItem(0); the adapter always holds at
        // least two pages here, so index 0 exists.
        dotImages[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    public void initViews()
    {
        backButton = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.About_App));
        viewPager = (ViewPager) findViewById(R.id.viewpager_introduction);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
    }

    public void setupViewPager()
    {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AboutVersionFragment(), "");
        // The middle fragment is added only when the app's package name matches one of these five
        // ids; otherwise only two pages are shown.
        if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage03)
                || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage02)
                || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage01)
                || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage06)
                || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage04)
        )
        {
            pagerAdapter.addFragment(new AboutTwoFragment(), "");
        }
        pagerAdapter.addFragment(new AboutThreeFragment(), "");
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        setupDots();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float v, int i1)
            {

            }
            @Override
            public void onPageScrollStateChanged(int position)
            {
            }
            @Override
            public void onPageSelected(int i)
            {
                // Every dot is reset before the selected index i is highlighted, so exactly one
                // dot is selected at a time.
                for (int i1 = 0; i1 < dotCount; i1++)
                {
                    dotImages[i1].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                dotImages[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);
        context = (Context) AboutApp.this;
        // initViews must run first, because the listener and the pager setup use the views it
        // binds.
        initViews();
        setBackButtonListener();
        setupViewPager();
    }
}
