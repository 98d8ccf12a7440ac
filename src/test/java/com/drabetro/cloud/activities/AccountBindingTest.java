package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import de.greenrobot.event.EventBus;

/** The member's account: binding a social login to it, and the ID card photos of the verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {
    private AccountEntity member;
    private AccountEntity posted;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        member = SessionFixture.login();
    }

    /** Told the account the verification posts. */
    public void onAccount(AccountEntity account) {
        posted = account;
    }

    @Test
    public void socialLoginIsBoundToTheQuickLoginAccountAndLogsIn() throws Exception {
        SessionFixture.logout(RuntimeEnvironment.getApplication());
        ShareSDK.getPlatform(QQ.NAME).giveIdentity("qq-screens-a", "Reader on QQ", "", "token");
        // As the login screen builds it when a QQ login has no account yet during a quick login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBoundLoginActivity.class);
        intent.putExtra("accountEntity", member);
        intent.putExtra("platName", QQ.NAME);
        final QuickBoundLoginActivity bind = Robolectric.buildActivity(QuickBoundLoginActivity.class, intent).setup().get();
        assertEquals("Reader on QQ", ((TextView) bind.findViewById(R.id.quickbound_leftname)).getText().toString());
        assertEquals("Reader", ((TextView) bind.findViewById(R.id.quickbound_rightname)).getText().toString());

        bind.findViewById(R.id.quickbound_bind).performClick();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(member.getMemberid(), AccountUtils.getMemberId(bind));
        // The next QQ login of this person is the member's.
        SocialLoginEntity next = SessionFixture.fetch(new SessionFixture.Request<SocialLoginEntity>() {
            @Override
            public void send(CmsSubscriber<SocialLoginEntity> subscriber) {
                CTMediaCloudRequest.getInstance().socialLogin("qq", "Reader on QQ", "qq-screens-a", "token", "", "", "", "", "",
                        SocialLoginEntity.class, subscriber);
            }
        });
        assertEquals(member.getMemberid(), next.getInfo().getMemberid());
    }

    private static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void idCardPhotosFromTheGalleryAreSentAndTheAccountAwaitsTheCheck() throws Exception {
        // The first step of the verification, the real name and the ID card number, is done.
        SessionFixture.fetch(new SessionFixture.Request<Object>() {
            @Override
            public void send(CmsSubscriber<Object> subscriber) {
                CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(member.getMemberid(), "Li Reader", "110101199005120017", subscriber);
            }
        });
        EventBus.getDefault().register(this, "onAccount", AccountEntity.class);
        final UploadIDCardPhotoActivity upload = Robolectric.buildActivity(UploadIDCardPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadIDCardPhotoActivity.class)).setup().get();
        View submit = upload.findViewById(R.id.idcard_submit);
        assertFalse(submit.isEnabled());

        ShadowActivity screen = shadowOf(upload);
        int[] slots = {R.id.idcard_positive, R.id.idcard_negative, R.id.idcard_holding};
        for (int i = 0; i < slots.length; i++) {
            upload.findViewById(slots[i]).performClick();
            clickText(ShadowDialog.getLatestDialog(), upload.getString(R.string.open_gallery));
            Intent album = screen.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(
                    SessionFixture.savedOnDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/id" + i + ".jpg", 1000 + i)));
        }
        assertTrue(submit.isEnabled());

        submit.performClick();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.isFinishing();
            }
        });
        EventBus.getDefault().unregister(this);
        assertEquals(2, posted.getCert_state());
        assertEquals(2, AccountUtils.getAccountEntity(upload).getCert_state());
    }
}
