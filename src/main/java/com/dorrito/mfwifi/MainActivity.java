/*
 * Home screen. It wires the feature buttons, hosts the home fragment and, at creation, starts the
 * startup network calls whose results come back through the presenter callbacks. An update result
 * raises a dialog, and both the switch config and the shortcut config rebuild the dynamic launcher
 * shortcuts. Visitor login stores the vid and then chains the ad-membership request, whose result
 * sets the ad-free expiry; the control config is copied into preferences. A push intent with the
 * app's action opens a video by id, and both presenters are detached in onDestroy so that pending
 * requests are disposed.
 */
package com.dorrito.mfwifi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;
import com.dorrito.mfwifi.bean.ControlConfigBean;
import com.dorrito.mfwifi.bean.ShortcutConfBean;
import com.dorrito.mfwifi.bean.UserHomeEntity;
import com.dorrito.mfwifi.boost.BoostActivity;
import com.dorrito.mfwifi.clean.CleanActivity;
import com.dorrito.mfwifi.constant.AppConstants;
import com.dorrito.mfwifi.cpucooler.CpuCoolerActivity;
import com.dorrito.mfwifi.home.HomeFragment;
import com.dorrito.mfwifi.member.MemberActivity;
import com.dorrito.mfwifi.presenter.contract.GetConfigInterface;
import com.dorrito.mfwifi.presenter.contract.MainActivityInterface;
import com.dorrito.mfwifi.presenter.impl.MainActivityPresenter;
import com.dorrito.mfwifi.presenter.impl.RequestConfigPresenter;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.ConfigApiUtil;
import com.dorrito.mfwifi.util.SPUtils;
import com.dorrito.mfwifi.util.ToastUitl;
import com.dorrito.mfwifi.video.VideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends AppCompatActivity implements MainActivityInterface, GetConfigInterface {

    private MainActivityPresenter mPresenter;
    private RequestConfigPresenter mConfigPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_memory_boost).setOnClickListener(v -> BoostActivity.start(this, "main_grid_memory_boost", "main_page"));
        findViewById(R.id.btn_junk_clean).setOnClickListener(v -> CleanActivity.start(this));
        findViewById(R.id.btn_cpu_cooler).setOnClickListener(v -> CpuCoolerActivity.start(this, "main_grid_cpu_cooler", "main_page"));
        findViewById(R.id.btn_member).setOnClickListener(v -> startActivity(new Intent(this, MemberActivity.class)));
        findViewById(R.id.btn_video).setOnClickListener(v -> VideoActivity.start(this, 0));
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, new HomeFragment()).commit();
        }

        mPresenter = new MainActivityPresenter(this);
        mConfigPresenter = new RequestConfigPresenter(this);
        mPresenter.setUpdate();
        mPresenter.requestConfig();
        mPresenter.requestShortcutConfig();
        mPresenter.getSearchUrl(this);
        // Logs in as a visitor with an empty vid; getVisitorLogin saves the returned vid and only
        // then requests ad-membership info, so that request runs after the vid is stored.
        mPresenter.setVisitorLogin("");
        mConfigPresenter.requestControlConfig();
        handlePush(getIntent());
    }

    /**
     * 推送打开视频页，PUSH_ARG 为视频id
     */
    private void handlePush(Intent intent) {
        // Launches without the push action, or push intents without extras, fall through to the
        // normal home page.
        if (!AppConstants.ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        try {
            // The extra is converted through its string form, so an Integer 42 or a String "42"
            // both open video 42. A missing extra becomes "null" and a non-numeric value throws
            // NumberFormatException, which is swallowed so the home page simply stays open.
            VideoActivity.start(this, Integer.parseInt(String.valueOf(intent.getExtras().get(AppConstants.PUSH_ARG))));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes in-flight requests and drops the view reference, so no callback reaches this
        // activity after it is destroyed.
        mPresenter.detachView();
        mConfigPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void getUpdate(CheckAppUpdateBean bean) {
        // A null bean, or any is_update other than 1, means no dialog is shown.
        if (bean == null || bean.getIs_update() != 1) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_title, bean.getVersion_name()))
                .setMessage(bean.getContent())
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownload_url()))))
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    @Override
    public void getConfig(ShortcutConfBean conf) {
        // The switch config and the shortcut config share one bean type and both rebuild the
        // shortcuts, so whichever response arrives last decides the final set.
        setShortcuts(conf);
    }

    @Override
    public void getShortcutConfig(ShortcutConfBean conf) {
        setShortcuts(conf);
    }

    /**
     * 按配置开关添加或移除桌面快捷方式
     */
    private void setShortcuts(ShortcutConfBean conf) {
        // Entry i of ids, switches, labels, pages and froms describes one shortcut, so adding a
        // shortcut means extending every array in step. For example, junk=1, boost=0 and cooler=1
        // publish the junk and cooler shortcuts and remove the boost id.
        List<ShortcutInfoCompat> add = new ArrayList<>();
        List<String> remove = new ArrayList<>();
        String[] ids = {AppConstants.SHORTCUT_JUNK, AppConstants.SHORTCUT_BOOST, AppConstants.SHORTCUT_COOLER};
        int[] switches = {conf.getShortcut_junk(), conf.getShortcut_boost(), conf.getShortcut_cooler()};
        int[] labels = {R.string.main_junk_clean, R.string.main_memory_boost, R.string.main_cpu_cooler};
        Class<?>[] pages = {CleanActivity.class, BoostActivity.class, CpuCoolerActivity.class};
        String[] froms = {"main_drawer_junk_files", "main_grid_memory_boost", "main_grid_cpu_cooler"};
        for (int i = 0; i < ids.length; i++) {
            // Any value other than 1, including 0 from a field missing in the response, removes
            // that shortcut.
            if (switches[i] != 1) {
                remove.add(ids[i]);
                continue;
            }
            // Shortcut intents must carry an action, so ACTION_VIEW is set; the from extra tells
            // the opened page which entry point started it.
            Intent intent = new Intent(this, pages[i]).setAction(Intent.ACTION_VIEW)
                    .putExtra("com.dorrito.mfwifi.from", froms[i]);
            add.add(new ShortcutInfoCompat.Builder(this, ids[i]).setShortLabel(getString(labels[i]))
                    .setIntent(intent).build());
        }
        // Each index goes into exactly one of the two lists, so no id is both removed and added in
        // the same pass.
        ShortcutManagerCompat.removeDynamicShortcuts(this, remove);
        ShortcutManagerCompat.addDynamicShortcuts(this, add);
    }

    @Override
    public void getVisitorLogin(UserHomeEntity entity) {
        SPUtils.putString("login_vid", entity.getVid());
        mPresenter.requestAdVipInfo();
    }

    @Override
    public void onAdVipGet(AdVipInfoBean adVipInfoBean) {
        // Non-members get an expiry of 0, which overwrites any earlier expiry; members store the
        // server's expire_time.
        AppConfigUtil.setAdVipExpireTime(adVipInfoBean.getIs_vip() == 1 ? adVipInfoBean.getExpire_time() : 0);
    }

    @Override
    public void onConfigGet(ControlConfigBean bean) {
        // The ad switch and intervals go to the common library's preferences, while the two home
        // intervals go through ConfigApiUtil, so readers must look in the matching store.
        com.library.common.cache.SPUtils sp = com.library.common.cache.SPUtils.getInstance();
        sp.put("main_ad_switch", bean.getMain_ad_switch());
        sp.put("main_ad_interval", bean.getMain_ad_interval());
        sp.put("main_ad_num", bean.getMain_ad_num());
        sp.put("home_key_ad_interval", bean.getHome_key_ad_interval());
        ConfigApiUtil.setIntParameter("home_clean_interval", bean.getHome_clean_interval());
        ConfigApiUtil.setIntParameter("home_cpu_interval", bean.getHome_cpu_interval());
    }

    @Override
    public void showError(String msg) {
        ToastUitl.showShort(msg);
    }
}
