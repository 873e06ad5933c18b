/*
 * Stand-in for the stepstone stepper library (com.stepstone.stepper:material-stepper), not served: the adapter a
 * StepperLayout takes. Subclasses give the step fragment of each position (createStep) and its title
 * (getViewModel); the pager shows the fragment createStep returns.
 */
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /** The step at position; it must be a Fragment. */
    public abstract Step createStep(int position);

    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }
}
