package com.obsato.letspray.ui.adapters.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the invitation wizard in the order added; each step must be a Fragment, and the stepper
 * gets back the very instance added, so the activity can keep reading it.
 */
public class AddInvitationPhasesAdapter extends AbstractFragmentStepAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();

    public AddInvitationPhasesAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    public void add(String title, Step step) {
        titles.add(title);
        steps.add(step);
        notifyDataSetChanged();
    }

    @Override
    public Step createStep(int position) {
        return steps.get(position);
    }

    @Override
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).setTitle(titles.get(position)).create();
    }

    @Override
    public int getCount() {
        return steps.size();
    }
}
