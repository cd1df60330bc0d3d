/*
 * Builds its whole view in code: a yellow FrameLayout holding one button, and tapping the button
 * shows a short toast. onDestroyView only defers to the superclass.
 */
package com.fenralia.app.appfactory.activity.home

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

class PaperRootFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // requireContext is safe here because onCreateView runs while the fragment is attached.
        val frameLayout = FrameLayout(requireContext());

        frameLayout.setBackgroundColor(Color.YELLOW);

        val button = Button(requireContext());

        button.setOnClickListener {
            // requireActivity is resolved when the button is tapped, not when the view is built.
            Toast.makeText(requireActivity(), "AAACAA", Toast.LENGTH_SHORT).show();
        }

        button.setText("按钮");

        // The height is a fixed 600 px, centred in the frame.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600);

        layoutParams.gravity = Gravity.CENTER;

        // addView applies the full-width, 600 px params to the button.
        frameLayout.addView(button, layoutParams);

        return frameLayout;

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
