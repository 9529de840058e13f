/*
 * Shows every entry of EnvironmentConfigs.ENVIRONMENTS as a list row and, when Apply is pressed,
 * hands the chosen entry to the app's environment manager and closes. The screen closes at once
 * unless FeatureFlags.TEST_FEATURES is set. The adapter binds one row per entry, checks the row
 * whose config is the running environment, and keeps one box checked by unchecking the previous
 * box before checking a tapped row. The adapter and the activity share the choice through
 * selectedEnvironment, which applySelection compares with currentEnvironment.
 */
package nz.co.valralor.vod.ui.test;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.Log;
import com.welveza.android.widget.CheckBox;
import com.welveza.android.widget.TextView;
import com.valralor.android.R;

import nz.co.valralor.vod.App;
import nz.co.valralor.vod.FeatureFlags;
import nz.co.valralor.vod.config.EnvironmentConfig;
import nz.co.valralor.vod.config.EnvironmentConfigs;
import nz.co.valralor.vod.ui.base.VodBaseActivity;

public final class EnvironmentSelector extends VodBaseActivity implements View.OnClickListener {

    private EnvironmentConfig currentEnvironment;
    private EnvironmentConfig selectedEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish() skips inflating the layout and reading the environment.
        if (!FeatureFlags.TEST_FEATURES) {
            Log.e("EnvironmentSelector", "Attempting to open environment selector with TEST_FEATURES disabled.");
            finish();
            return;
        }

        // Read once here and later compared by reference, both when rows are bound and when Apply
        // is pressed.
        currentEnvironment = App.getInstance().getEnvironmentManager().getEnvironment();

        setContentView(R.layout.environement_selector);
        findViewById(R.id.environment_apply).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.environment_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new EnvironmentAdapter());
    }

    @Override
    public void onEnvironmentChanged(int current) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.environment_apply) {
            applySelection();
        }
    }

    private void applySelection() {
        // This is a reference comparison, so setEnvironment runs only when a different config
        // object was chosen. Pressing Apply on the current row just closes the screen.
        if (currentEnvironment != selectedEnvironment) {
            App.getInstance().getEnvironmentManager().setEnvironment(selectedEnvironment);
        }

        finish();
    }

    private final class EnvironmentAdapter extends RecyclerView.Adapter<EnvironmentViewHolder> {

        /**
         * Holds the checkbox of the most recently checked row so the next tap can uncheck it.
         */
        private CheckBox selectedCheckBox;

        @Override
        public EnvironmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EnvironmentSelector.this).inflate(R.layout.view_environment, parent, false);
            return new EnvironmentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final EnvironmentViewHolder holder, int position) {
            final EnvironmentConfig config = EnvironmentConfigs.ENVIRONMENTS[position];
            holder.bind(config);

            // Binding the running environment's row both checks it and records it as the starting
            // selection, so Apply without a tap keeps the same environment.
            if (config == currentEnvironment) {
                holder.radioButton.setChecked(true);
                selectedCheckBox = holder.radioButton;
                selectedEnvironment = config;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking the previous box first means only one row appears checked, like a
                    // radio group.
                    if (selectedCheckBox != null) {
                        selectedCheckBox.setChecked(false);
                    }

                    holder.radioButton.setChecked(true);
                    selectedCheckBox = holder.radioButton;

                    // config is captured separately in each bind, so a tap records the entry that
                    // this row shows right now.
                    selectedEnvironment = config;
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per configured environment, in array order.
            return EnvironmentConfigs.ENVIRONMENTS.length;
        }

    }

    /**
     * Looks up the three views of a row once, when the row is inflated.
     */
    private static final class EnvironmentViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox radioButton;
        private final TextView titleText;
        private final TextView urlText;

        public EnvironmentViewHolder(View view) {
            super(view);

            radioButton = view.findViewById(R.id.view_environment_radio);
            titleText = view.findViewById(R.id.view_environment_title);
            urlText = view.findViewById(R.id.view_environment_url);

        }

        public void bind(EnvironmentConfig config) {
            titleText.setText(config.name);
            urlText.setText(config.url);
            // Taps on the radio button are handled like taps on the whole row
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callOnClick runs the listener that onBindViewHolder set on itemView, so both
                    // kinds of tap go through the same selection code.
                    itemView.callOnClick();
                }
            });
        }

    }

}
