/*
 * Feeds the country list in a picker dialog's RecyclerView and filters it from a search field. The
 * filtered list puts matching preferred countries first, then a null entry used as a separator
 * row, then every matching country from the full list; binding draws null entries as a divider
 * line and real entries as name, phone code and optional flag. Typing in the search field rebuilds
 * the list and refreshes the view, and tapping a country passes it to the picker and dismisses the
 * dialog. Display options such as text colour, typeface, flag style and whether search is allowed
 * are read from the picker.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews.countrycodepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.ArrayList;
import java.util.List;

class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    /**
     * Number of leading entries that belong to the preferred block, counting the separator; reset
     * on every filter.
     */
    int preferredCount = 0;
    Context context;
    CountryCodePicker picker;
    List<Country> displayedCountries = null;
    List<Country> allCountries = null;
    Dialog dialog;
    TextView noResultsText;
    EditText searchField;
    RelativeLayout searchLayout;
    ImageView clearButton;
    LayoutInflater inflater;

    CountryCodeAdapter(Context context, List<Country> countries, CountryCodePicker picker, RelativeLayout searchLayout, EditText searchField,
                       TextView noResultsText, Dialog dialog, ImageView clearButton) {
        this.context = context;
        this.allCountries = countries;
        this.picker = picker;
        this.dialog = dialog;
        this.noResultsText = noResultsText;
        this.searchField = searchField;
        this.searchLayout = searchLayout;
        this.clearButton = clearButton;
        inflater = LayoutInflater.from(context);
        // Builds the initial list from an empty query before search listeners are attached, so
        // getItemCount never sees a null list.
        displayedCountries = filterCountries("");
        setupSearch();
    }

    /**
     * Case and a single leading plus sign are dropped before filtering, so typing "+47" searches
     * for "47"; the no-results text is hidden first and shown again only when nothing matched,
     * then the whole list is refreshed.
     */
    private void onQueryChanged(String str) {
        noResultsText.setVisibility(View.GONE);
        str = str.toLowerCase();
        if (str.length() > 0 && str.charAt(0) == '+') {
            str = str.substring(1);
        }
        displayedCountries = filterCountries(str);
        if (displayedCountries.size() == 0) {
            noResultsText.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Preferred matches are collected first, and a null separator is appended only if at least one
     * preferred country matched, so no separator appears when the preferred block is empty or
     * absent; matches from allCountries are then added whether or not they also appear in the
     * preferred block.
     */
    private List<Country> filterCountries(String str) {

        List<Country> filteredCountries = new ArrayList<>();
        preferredCount = 0;
        if (picker.preferredCountries != null && picker.preferredCountries.size() > 0) {
            for (Country country : picker.preferredCountries) {
                if (country.matchesQuery(str)) {
                    filteredCountries.add(country);
                    preferredCount++;
                }
            }
            if (filteredCountries.size() > 0) { // add separator between preferred and others
                filteredCountries.add(null);
                preferredCount++;
            }
        }

        for (Country country : allCountries) {
            if (country.matchesQuery(str)) {
                filteredCountries.add(country);
            }
        }
        return filteredCountries;
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which refilters for the empty query
                // and hides this button.
                searchField.setText("");
            }
        });
    }

    private void setupSearch() {
        // When search is disabled the whole search row is hidden and no listeners are attached, so
        // the list stays as built in the constructor.
        if (picker.isSearchAllowed()) {
            clearButton.setVisibility(View.GONE);
            addSearchListeners();
            setupClearButton();
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    private void addSearchListeners() {

        if (searchField != null) {

            searchField.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Every keystroke refilters; the clear button is shown only while the text has
                    // non-whitespace content.
                    onQueryChanged(s.toString());
                    if (s.toString().trim().equals("")) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    boolean handled = false;
                    // The search action only closes the soft keyboard, since filtering already
                    // happened as the user typed; other actions return false so default handling
                    // applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(CountryCodeAdapter.CountryViewHolder holder, final int position) {
        // A null entry binds as the separator row and gets no click listener, so it cannot be
        // selected; the listener is cleared there because recycled holders may still carry one
        // from an earlier country row.
        holder.bind(displayedCountries.get(position));
        if (displayedCountries.size() > position && displayedCountries.get(position) != null) {
            // null here is separator
            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so the list is re-checked at click
                    // time in case a later filter shortened it.
                    if (displayedCountries != null && displayedCountries.size() > position) {
                        picker.onCountrySelected(displayedCountries.get(position));
                    }
                    // The keyboard is hidden and the dialog dismissed only when a real country
                    // sits at that position.
                    if (v != null && displayedCountries != null && displayedCountries.size() > position && displayedCountries.get(position) != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }
            });
        } else {
            holder.getRoot().setOnClickListener(null);
        }
    }

    @Override
    public CountryCodeAdapter.CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_recycler_country_tile, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return displayedCountries.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        TextView nameView, codeView;
        ImageView flagView;
        LinearLayout flagHolder;
        View divider;


        public CountryViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            nameView = root.findViewById(R.id.textView_countryName);
            codeView = root.findViewById(R.id.textView_code);
            flagView = root.findViewById(R.id.image_flag);
            flagHolder = root.findViewById(R.id.linear_flag_holder);
            divider = root.findViewById(R.id.preferenceDivider);

            // A colour of 0 means none was set, leaving the layout's default text and divider
            // colours.
            if (picker.getDialogTextColor() != 0) {
                nameView.setTextColor(picker.getDialogTextColor());
                codeView.setTextColor(picker.getDialogTextColor());
                divider.setBackgroundColor(picker.getDialogTextColor());
            }

            // apply the dialog typeface if one is set; -99 means no style was given
            try {
                if (picker.getDialogTypeFace() != null) {
                    if (picker.getDialogTypeFaceStyle() != -99) {
                        codeView.setTypeface(picker.getDialogTypeFace(), picker.getDialogTypeFaceStyle());
                        nameView.setTypeface(picker.getDialogTypeFace(), picker.getDialogTypeFaceStyle());
                    } else {
                        codeView.setTypeface(picker.getDialogTypeFace());
                        nameView.setTypeface(picker.getDialogTypeFace());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public RelativeLayout getRoot() {
            return root;
        }

        /**
         * Visibility of every child is set on both branches because holders are reused between
         * separator and country rows.
         */
        public void bind(Country country) {
            if (country != null) { // null represents the separator
                divider.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                codeView.setVisibility(View.VISIBLE);
                if (picker.isDialogPhoneCodeShown()) {
                    codeView.setVisibility(View.VISIBLE);
                } else {
                    codeView.setVisibility(View.GONE);
                }
                String name = "";

                // With emoji flags the flag is prefixed to the name text, otherwise the flag image
                // view below is used, so at most one form is shown; a name code such as "no" is
                // appended as " (NO)".
                if (picker.getCcpDialogShowFlag() && picker.useEmojiFlag) {
                    name += Country.getFlagEmoji(country) + "   ";
                }
                name += country.getName();

                if (picker.getCcpDialogShowNameCode()) {
                    name += " (" + country.getNameCode().toUpperCase() + ")";
                }
                nameView.setText(name);
                // The phone code always gets a leading plus, even when the code view is hidden.
                codeView.setText("+" + country.getPhoneCode());

                if (picker.getCcpDialogShowFlag() && !picker.useEmojiFlag) {
                    flagHolder.setVisibility(View.VISIBLE);
                    flagView.setImageResource(country.getFlagResId());
                } else {
                    flagHolder.setVisibility(View.GONE);
                }
            } else {
                divider.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
                flagHolder.setVisibility(View.GONE);
            }
        }
    }

}
