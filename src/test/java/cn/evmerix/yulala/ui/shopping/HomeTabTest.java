package cn.evmerix.yulala.ui.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evmerix.Api;
import cn.evmerix.Screens;
import cn.evmerix.TestServer;
import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest {

    @Before
    public void setUp() {
        TestServer.start();
        UserSession.logout();
    }

    @Test
    public void homeTab() {
        Api.User seller = Api.seller("绿源饲料店");
        Api.goods(seller, "猪饲料A", 88, 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainTabShopping).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.ry_column_tab) != null
                && ((RecyclerView) main.findViewById(R.id.ry_column_tab)).getAdapter() != null);
        RecyclerView grid = main.findViewById(R.id.ry_column_tab);
        assertEquals(6, grid.getAdapter().getItemCount());
        Screens.save(main, "home");
    }
}
