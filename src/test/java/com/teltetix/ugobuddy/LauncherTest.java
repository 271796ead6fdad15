/*
 * Checks the launcher's choice of screen. With no stored login, LoginActivity shows LoginFragment
 * in its container. After Login_Helper stores a consumer, a newly started LoginActivity starts
 * HomeActivity and finishes itself.
 */
package com.teltetix.ugobuddy;

import static org.junit.Assert.assertTrue;

import com.teltetix.ugobuddy.activities.HomeActivity;
import com.teltetix.ugobuddy.activities.LoginActivity;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.LoginFragment;
import com.teltetix.ugobuddy.models.ConsumerAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Screens {
    @Test
    public void launcherShowsLoginWithoutStoredLoginAndHomeWithIt() {
        // Clears any stored login first, because the base class only signs out after each test.
        TestServer.signOut();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof LoginFragment);

        ConsumerAuth auth = new ConsumerAuth();
        auth.setUSER_NAME("asha verma");
        auth.setMOBILE_NO("9876543210");
        auth.setTOKEN("token");
        // The save must succeed; otherwise the second launch would not test the stored-login path.
        assertTrue(Login_Helper.saveUserData(auth, RuntimeEnvironment.getApplication()));
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // next fails unless the intent started last is for HomeActivity.
        next(again, HomeActivity.class);
        assertTrue(again.isFinishing());
    }
}
