/*
 * Exercises the identity and company verification screens against TestServer with a freshly
 * signed-in user. A shared Flow opens activities and follows the intent each one starts into the
 * next activity, and Flow.pick supplies a named image for a photo slot; the Flow is closed after
 * every test. Each submission is checked by reading the row it left in the server's
 * "authentications" table. The review screen's state text is compared with the status stored on
 * submit or set through AccountRoutes.review.
 */
package cn.evmerix.yulala.ui.shopping.authentication;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Api;
import cn.evmerix.Flow;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.server.AccountRoutes;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.service.UpDateUserInfoService;
import cn.evmerix.yulala.ui.MainActivity;
import cn.evmerix.yulala.ui4Seller.shopslocated.ShopsLocatedActivity;

import static cn.evmerix.Flow.text;
import static cn.evmerix.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identity and company verification from AuthenticationActivity: the forms upload their photos and
 * submit, and the review state follows the server's status.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerificationTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own Flow, which tearDown
     * closes.
     */
    private final Flow flow = new Flow();
    private Api.User user;

    @Before
    public void setUp() {
        TestServer.start();
        user = Api.user();
        Api.signIn(user);
    }

    @After
    public void tearDown() {
        flow.close();
    }

    /**
     * Reads the user's submission of the given type straight from the server's database, bypassing
     * the API; the company test relies on a null result before any valid submit.
     */
    private JsonObject sent(String type) {
        return TestServer.start().db.table("authentications").first(a -> a.get("user_id").getAsInt() == user.id()
                && a.get("type").getAsString().equals(type));
    }

    /**
     * A photo counts as uploaded when its stored value starts with this server's base URL plus
     * api/uploads/, so it must have come through this server's upload path.
     */
    private boolean uploaded(JsonObject auth, String field) {
        return auth.get(field).getAsString().startsWith(TestServer.start().baseUrl + "api/uploads/");
    }

    /** Confirms the "submitted" dialog, which leads to the review state. */
    private ReviewStateActivity confirm(android.app.Activity form) {
        // The dialog appears only after the submit is answered, so the latest dialog is polled
        // until it is a MaterialDialog; its positive button then leads to the ReviewStateActivity
        // that flow.follow picks up.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return flow.follow(form, ReviewStateActivity.class);
    }

    @Test
    public void personalVerificationUploadsBothPhotosAndIsUnderReview() {
        AuthenticationActivity authentication = flow.open(AuthenticationActivity.class, new Intent());
        Screens.save(authentication, "authentication");
        authentication.findViewById(R.id.ivPerson).performClick();
        PersonalVerifiedActivity form = flow.follow(authentication, PersonalVerifiedActivity.class);
        type(form, R.id.editName, "张三");
        type(form, R.id.editIdNumber, "440101199001011234");
        form.findViewById(R.id.ivIdFront).performClick();
        Flow.pick(form, "front");

        // Submitting with only the front photo stops at a toast asking for the back one.
        form.findViewById(R.id.tvPostBtn).performClick();
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ivIdBack).performClick();
        Flow.pick(form, "back");
        Screens.save(form, "personal_verified");
        form.findViewById(R.id.tvPostBtn).performClick();
        ReviewStateActivity review = confirm(form);
        JsonObject identity = sent("identity");
        assertEquals("张三", identity.get("name").getAsString());
        assertEquals("440101199001011234", identity.get("number").getAsString());
        assertTrue(uploaded(identity, "front") && uploaded(identity, "back"));
        // A fresh submission is stored with status 2, which the review screen shows as under
        // review.
        assertEquals(2, identity.get("status").getAsInt());
        assertEquals("审核中", text(review, R.id.tvReviewState));
        Screens.save(review, "review_state");
    }

    @Test
    public void companyVerificationUploadsTheLicenceAndSubmits() {
        AuthenticationActivity authentication = flow.open(AuthenticationActivity.class, new Intent());
        authentication.findViewById(R.id.ivEnterprise).performClick();
        EnterpriseVerifiedActivity form = flow.follow(authentication, EnterpriseVerifiedActivity.class);
        form.findViewById(R.id.baseHeadRightImage).performClick();
        // The header's right icon opens a web page at the rules anchor of the bundled asset page;
        // only the url extra of the next started activity is checked, and that activity is never
        // built.
        assertEquals("file:///android_asset/index.html#/authRule", shadowOf(form).getNextStartedActivity().getStringExtra("url"));
        type(form, R.id.editName, "某某饲料有限公司");
        form.findViewById(R.id.tvPostBtn).performClick();
        assertEquals("请上传企业营业执照", ShadowToast.getTextOfLatestToast());
        // Without the licence image, no company row reaches the server.
        assertNull(sent("company"));

        form.findViewById(R.id.ivEnterpriseImg).performClick();
        Flow.pick(form, "licence");
        Screens.save(form, "enterprise_verified");
        form.findViewById(R.id.tvPostBtn).performClick();
        ReviewStateActivity review = confirm(form);
        JsonObject company = sent("company");
        assertEquals("某某饲料有限公司", company.get("name").getAsString());
        assertTrue(uploaded(company, "images"));
        // The review screen learns which verification it shows from its "type" extra.
        assertEquals("company", review.getIntent().getStringExtra("type"));
        assertEquals("审核中", text(review, R.id.tvReviewState));
    }

    @Test
    public void reviewOutcomeLeadsToShopEntryOrBackToTheForm() {
        // Both submissions go through the API with placeholder image URLs; the identity one is
        // then approved and the company one refused directly in the database.
        Api.call("POST", "user/authentication", user.token, "type", "identity", "name", "张三", "number", "440101199001011234",
                "front", "http://f/1.png", "back", "http://f/2.png");
        Api.call("POST", "user/authentication", user.token, "type", "company", "name", "某公司", "images", "http://f/3.png");
        AccountRoutes.review(TestServer.start().db, user.id(), "identity", true);
        AccountRoutes.review(TestServer.start().db, user.id(), "company", false);
        // A start with the kept session refreshes what the session holds.
        Intent refresh = shadowOf(flow.open(MainActivity.class, new Intent())).getNextStartedService();
        // Opening MainActivity with the kept session starts UpDateUserInfoService. Robolectric
        // doesn't run started services, so the test builds the service from the same intent,
        // handles it, and waits until UserSession holds the authentication data.
        assertEquals(UpDateUserInfoService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildIntentService(UpDateUserInfoService.class, refresh).create().handleIntent();
        TestServer.waitFor(() -> UserSession.getAuthentication() != null);

        // The authentication screen is opened only after the refresh, so its choice of next screen
        // rests on the refreshed session.
        AuthenticationActivity authentication = flow.open(AuthenticationActivity.class, new Intent());
        authentication.findViewById(R.id.ivPerson).performClick();
        // With identity approved, tapping it goes straight to the review screen instead of the
        // form, and that screen's button leads on to ShopsLocatedActivity.
        ReviewStateActivity passed = flow.follow(authentication, ReviewStateActivity.class);
        assertEquals("认证已通过", text(passed, R.id.tvReviewState));
        passed.findViewById(R.id.tvReviewBtn).performClick();
        flow.follow(passed, ShopsLocatedActivity.class);

        authentication.findViewById(R.id.ivEnterprise).performClick();
        // The refused company shows the not-passed state, and its button goes back to the
        // enterprise form so it can be sent again.
        ReviewStateActivity refused = flow.follow(authentication, ReviewStateActivity.class);
        assertEquals("认证未通过", text(refused, R.id.tvReviewState));
        refused.findViewById(R.id.tvReviewBtn).performClick();
        flow.follow(refused, EnterpriseVerifiedActivity.class);
    }
}
