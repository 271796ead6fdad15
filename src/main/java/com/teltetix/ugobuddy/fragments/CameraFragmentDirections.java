/*
 * Supplies the navigation action from the camera destination to the permissions destination; it
 * carries no arguments and the class cannot be instantiated.
 */
package com.teltetix.ugobuddy.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltetix.ugobuddy.R;

public class CameraFragmentDirections {
  private CameraFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCameraToPermissions() {
    return new ActionOnlyNavDirections(R.id.action_camera_to_permissions);
  }
}
