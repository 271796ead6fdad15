/*
 * Gives the navigation action from the permissions screen to the camera screen as a NavDirections
 * object that carries no arguments.
 */
package com.teltetix.ugobuddy.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltetix.ugobuddy.R;

public class PermissionsFragmentDirections {
  private PermissionsFragmentDirections() {
  }

  public static NavDirections actionPermissionsToCamera() {
    return new ActionOnlyNavDirections(R.id.action_permissions_to_camera);
  }
}
