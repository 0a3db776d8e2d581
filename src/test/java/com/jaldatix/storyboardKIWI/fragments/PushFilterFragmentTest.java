/*
 * Gives PushFilterFragment two enabled categories and turns the first switch off. It then checks
 * that updatedArray serialises with Gson to the body the dialog posts, and that Save dismisses the
 * dialog. The default network is made inactive first, so the dialog neither reads stored states
 * nor posts. updatedArray is therefore shaped only by the given list and the one click.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The push-filter dialog keeps the switch states as the PushFilterDtoPost list it posts (Enabled 1/0 per category
 * id); Save closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFilterFragmentTest {

    /**
     * Builds one category with the given id and name, switched on, so the dialog starts with every
     * switch on.
     */
    private static MagazineFilterDto filter(int id, String name) {
        MagazineFilterDto dto = new MagazineFilterDto();
        dto.Id = id;
        dto.Name = name;
        dto.Enabled = true;
        return dto;
    }

    @Test
    public void aSwitchedOffCategoryIsKeptForTheServerAndSaveCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Offline: the dialog neither loads the stored states nor posts.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        ArrayList<MagazineFilterDto> filters = new ArrayList<>();
        filters.add(filter(11, "Sport"));
        filters.add(filter(12, "Cultuur"));
        PushFilterFragment dialog = new PushFilterFragment(filters);
        dialog.show(host.getSupportFragmentManager(), "push_filter_dialog");
        ShadowLooper.idleMainLooper();

        RecyclerView list = dialog.getView().findViewById(R.id.recyclerview);
        // Position 0 is category 11. The click flips it from on to off, so its entry becomes
        // Enabled 0 while category 12 keeps 1. The category id is carried over as StoreID.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch2).performClick();

        // The body Save posts.
        assertEquals("[{\"Enabled\":0,\"StoreID\":11},{\"Enabled\":1,\"StoreID\":12}]", new Gson().toJson(dialog.updatedArray));

        dialog.getView().findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // Passes whether dismissal cleared the dialog or left it attached but hidden.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
