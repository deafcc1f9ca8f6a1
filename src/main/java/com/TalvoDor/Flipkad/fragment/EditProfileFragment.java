/*
 * Shows the signed-in user's profile for editing and sends the changes back to the server. Once
 * the view exists, the stored user id fetches the profile. That fills the text fields and keeps
 * the saved state and city ids, then loads the country list with the saved country preselected.
 * The country, state and city spinners form a chain: a selection in one requests the list for the
 * next, and each list preselects the profile's saved id when present. The save button turns
 * spinner positions into ids through the parallel id lists filled by those loads and posts them
 * with the text fields.
 */
package com.TalvoDor.Flipkad.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.TalvoDor.Flipkad.Application.App;
import com.TalvoDor.Flipkad.R;
import com.TalvoDor.Flipkad.Utill.AppPreferences;
import com.TalvoDor.Flipkad.activity.LoginActivity;
import com.TalvoDor.Flipkad.httpconnection.APIs;
import com.TalvoDor.Flipkad.httpconnection.OnResult;
import com.TalvoDor.Flipkad.models.Country;
import com.TalvoDor.Flipkad.models.city.City;
import com.TalvoDor.Flipkad.models.city.Result;
import com.TalvoDor.Flipkad.models.profile.Profile;
import com.TalvoDor.Flipkad.models.state.State;
import com.TalvoDor.Flipkad.retrofit.RestAPI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the save card and the sign-in link, which onClick tells
 * apart by comparing view references.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener {

    private EditText mEdt_first_name, mEdt_last_name, mEdt_email, mEdt_password, mEdt_cnf_password, mEdt_mobile, mEdt_age, mEdt_zipcode;
    private SearchableSpinner mSpinner_country, mSpinner_state, mSpinner_city;
    private RadioGroup mRadioGroup;
    private RadioButton mRb_male, mRb_female;
    private CardView mCard_login;
    private TextView mTxt_signin;
    ArrayList<Country> listCountry;
    /**
     * Display names and ids are kept in lists of equal length and matching order, so a spinner
     * position indexes the id list directly; each load replaces both lists of a pair together.
     */
    ArrayList<String> spinnerCountry;
    ArrayList<String> spinnerCountryId;
    ArrayList<String> spinnerCityId;
    ArrayList<String> spinnerStateId;
    ArrayList<Country> listState;
    ArrayList<Country> listCity;
    ArrayList<String> spinnerCity;
    ArrayList<String> spinnerState;
    /**
     * Raw results of the latest loads; the country and state selection listeners map a selected
     * position back to its id through them and do nothing while they are null.
     */
    List<Result> city;
    List<com.TalvoDor.Flipkad.models.state.Result> state;
    List<com.TalvoDor.Flipkad.models.country.Result> country;


    public RestAPI mRestAPI;
    /**
     * Ids of the state and city stored in the profile, held until those lists arrive so each load
     * can preselect them; they are not cleared afterwards, so later loads try them again.
     */
    String profile_state = "";
    String profile_city = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and spinner listeners must be bound before the profile request, because its
        // callback writes into the text fields.
        bindViews(view);

        // The dialog stays up until the profile call ends, with a reply or with a failure.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        ///------------------------------------------- Calling Web Service
        Call<Profile> call = App.getInstance().getRestAPI().postProfile(AppPreferences.getPrefs().getString("PREF_USER_ID", ""));
        // The user id saved in preferences selects the profile; Retrofit runs the request in the
        // background and delivers the callbacks on the main thread, so views can be updated
        // directly.
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                progressDialog.dismiss();
                Profile profile = response.body();
                // A null body leaves the form empty and never starts the country, state and city
                // chain.
                if (response.body() != null) {
                    mEdt_first_name.setText(profile.getResult().getFirstName());
                    mEdt_last_name.setText(profile.getResult().getLastName());
                    mEdt_mobile.setText(profile.getResult().getMobile());
                    mEdt_zipcode.setText(profile.getResult().getZipCode());
                    String country = profile.getResult().getCountry();
                    // State and city are only stored here; they are applied after their lists
                    // arrive further down the chain.
                    profile_state = profile.getResult().getState();
                    profile_city = profile.getResult().getCity();
                    Log.d("Country_state_city",country+","+profile_state+","+profile_city);

                    // Starts the chain: countries here, states through the country listener,
                    // cities through the state listener.
                    getCountry(country);
                }

            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // A network error only closes the dialog; the form stays blank.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });

    }

    private void callCountry(final String country) {
        APIs.getCountry(null, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Country>>() {
                    }.getType();
                    listCountry = gson.fromJson(jsonObject.getJSONArray("result").toString(), type);
                    spinnerCountry = new ArrayList<>();
                    spinnerCountryId = new ArrayList<>();
                    for (int i = 0; i < listCountry.size(); i++) {

                        spinnerCountry.add(listCountry.get(i).getName());
                        spinnerCountryId.add(listCountry.get(i).getId());


                    }
                    int posCountry = spinnerCountryId.indexOf(country);
                    Log.d("myCountry", posCountry + "");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerCountry);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner_country.setAdapter(arrayAdapter);
                    if (posCountry > -1) {
                        mSpinner_country.setSelection(posCountry);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void callState(final String id) {
        APIs.getState(null, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Country>>() {
                    }.getType();
                    listState = gson.fromJson(jsonObject.getJSONArray("result").toString(), type);
                    spinnerState = new ArrayList<>();
                    spinnerStateId = new ArrayList<>();
                    for (int i = 0; i < listState.size(); i++) {

                        spinnerState.add(listState.get(i).getName());
                        spinnerStateId.add(listState.get(i).getId());
                    }
                    int posState = spinnerStateId.indexOf(profile_state);
                    Log.d("myCountry", posState + "");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerState);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner_state.setAdapter(arrayAdapter);
                    if (posState > -1) {
                        mSpinner_state.setSelection(posState);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, id);
    }

    private void callCity(final String id) {
        APIs.getCity(null, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Country>>() {
                    }.getType();
                    listCity = gson.fromJson(jsonObject.getJSONArray("result").toString(), type);
                    spinnerCity = new ArrayList<>();
                    spinnerCityId = new ArrayList<>();
                    for (int i = 0; i < listCity.size(); i++) {

                        spinnerCity.add(listCity.get(i).getName());
                        spinnerCityId.add(listCity.get(i).getId());
                    }
                    int posCity = spinnerCityId.indexOf(profile_city);
                    Log.d("myCountry", posCity + "");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerCity);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner_city.setAdapter(arrayAdapter);
                    if (posCity > -1) {
                        mSpinner_city.setSelection(posCity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, id);
    }

    /**
     * Loads all countries, rebuilds the name and id lists in matching order and preselects
     * countryId. Example: ids ["5","9","12"] with countryId "9" give posCountry 1, so the second
     * name is selected; an id not in the list gives -1 and the spinner keeps its first item.
     */
    private void getCountry(final String countryId)
    {
        Call<com.TalvoDor.Flipkad.models.country.Country> call = App.getInstance().getRestAPI().getCountry();
        call.enqueue(new Callback<com.TalvoDor.Flipkad.models.country.Country>() {
            @Override
            public void onResponse(Call<com.TalvoDor.Flipkad.models.country.Country> call, Response<com.TalvoDor.Flipkad.models.country.Country> response) {
                // Building an adapter needs the activity, so a detached fragment or an empty reply
                // leaves the spinner unchanged.
                if (response.body() == null || getActivity() == null) {
                    return;
                }

                // Kept in a field because the selection listener reads the country id at the
                // chosen position from it.
                country = response.body().getResult();
                spinnerCountry = new ArrayList<>();
                spinnerCountryId = new ArrayList<>();
                ArrayList<String> countryString = new ArrayList<>();
                for (int i = 0; i < country.size(); i++) {
                    countryString.add(country.get(i).getName());
                    spinnerCountry.add(country.get(i).getName());
                    spinnerCountryId.add(country.get(i).getId());
                }

                int posCountry = spinnerCountryId.indexOf(countryId);
                Log.d("myCountry", posCountry + "");

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countryString);
                mSpinner_country.setAdapter(arrayAdapter);
                    // Replaces the listener set in bindViews; every country selection, the initial
                    // one included, requests that country's states.
                    mSpinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            getState(country.get(position).getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

             mSpinner_country.setAdapter(arrayAdapter);
                // Selecting the saved country fires the listener, which then loads its states.
                if (posCountry > -1) {
                    mSpinner_country.setSelection(posCountry);
                }

            }

            @Override
            public void onFailure(Call<com.TalvoDor.Flipkad.models.country.Country> call, Throwable t) {
            }
        });
    }


    /**
     * Requests the states of one country, rebuilds the state name and id lists and preselects
     * profile_state; the state spinner's listener then asks for the cities of whichever state ends
     * up selected.
     */
    private void getState(final String id) {
        Log.d("CSC_Data", "Calling State Data for Country : " + id);
        Call<State> call = App.getInstance().getRestAPI().postState(id);
        call.enqueue(new Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                // A null body returns early, so the previous state list and spinner stay as they
                // were.
                if (response.body() == null || getActivity() == null) {
                    return;
                }

                state = response.body().getResult();
                ArrayList<String> stateString = new ArrayList<>();
                spinnerState=new ArrayList<>();
                spinnerStateId=new ArrayList<>();
                for (int i=0;i<state.size();i++)
                {
                    stateString.add(state.get(i).getName());
                    spinnerState.add(state.get(i).getName());
                    spinnerStateId.add(state.get(i).getId());
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, stateString);
                    mSpinner_state.setAdapter(arrayAdapter);
                    // profile_state holds an id, so it is searched in the id list and not among
                    // the names; -1 leaves the first state selected.
                    int posState = spinnerStateId.indexOf(profile_state);
                    Log.d("myCountry", posState + "");
                    mSpinner_state.setAdapter(arrayAdapter);
                    if (posState > -1) {
                        mSpinner_state.setSelection(posState);
                    }

            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {
            }
        });
    }

    /**
     * Requests the cities of one state and preselects profile_city by id, the same way getState
     * handles states.
     */
    private void getCity(String id)
    {

        Log.d("CSC_Data","Calling City Data for State : "+ id);
        Call<City> call = App.getInstance().getRestAPI().postCity(id);
        call.enqueue(new Callback<City>() {
            @Override
            public void onResponse(Call<City> call, Response<City> response) {
                if (getActivity() == null) {
                    return;
                }
                // A null body shows a toast and empties the city spinner and spinnerCityId, so no
                // city of the previous state can be saved.
                if (response.body()==null)
                {
                    Toast.makeText(getActivity(), "No city found", Toast.LENGTH_LONG).show();
                    spinnerCityId = new ArrayList<>();
                    mSpinner_city.setAdapter(null);
                }else
                {
                    // Names and ids are rebuilt together so the save handler's position lookup
                    // stays aligned with the names on screen.
                    city = response.body().getResult();
                    ArrayList<String> cityString = new ArrayList<>();
                    spinnerCity = new ArrayList<>();
                    spinnerCityId = new ArrayList<>();
                    for (int i=0;i<city.size();i++)
                    {
                        cityString.add(city.get(i).getName());
                        spinnerCity.add(city.get(i).getName());
                        spinnerCityId.add(city.get(i).getId());

                    }
                    ArrayAdapter<String> arrayAdapter   = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cityString);
                    mSpinner_city.setAdapter(arrayAdapter);
                    // Example: if profile_city is "40" and sits at index 2 of spinnerCityId, the
                    // third city name is selected.
                    int posCity = spinnerCityId.indexOf(profile_city);
                    Log.d("myCountry", posCity + "");
                    mSpinner_city.setAdapter(arrayAdapter);
                    if (posCity > -1) {
                        mSpinner_city.setSelection(posCity);
                    }
                }
            }

            @Override
            public void onFailure(Call<City> call, Throwable t) {

            }
        });
    }

    /**
     * Finds every input view and wires the spinner listeners and click targets; it has to run
     * before any network callback touches these fields.
     */
    private void bindViews(View view) {

        mEdt_first_name = view.findViewById(R.id.edt_first_name);
        mEdt_last_name = view.findViewById(R.id.edt_last_name);
        mEdt_email = view.findViewById(R.id.edt_email);
        mEdt_password = view.findViewById(R.id.edt_password);
        mEdt_cnf_password = view.findViewById(R.id.edt_cnf_password);
        mEdt_mobile = view.findViewById(R.id.edt_mobile);
        mSpinner_country = view.findViewById(R.id.spinner_country);
        // Until the first country list arrives country is null, so early selection events are
        // ignored; getCountry later installs its own listener in place of this one.
        mSpinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(country!=null)getState(country.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinner_state = view.findViewById(R.id.spinner_state);
        // Each state selection loads its cities; the null check skips events fired before any
        // state list exists.
        mSpinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(state!=null)getCity(state.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinner_city = view.findViewById(R.id.spinner_city);

        // Titles and button labels for the searchable spinners' pick dialogs.
        mSpinner_country.setTitle("Select country");
        mSpinner_city.setTitle("Select city");
        mSpinner_state.setTitle("Select state");

        mSpinner_country.setPositiveButton("Ok");
        mSpinner_state.setPositiveButton("Ok");
        mSpinner_city.setPositiveButton("Ok");
        mEdt_zipcode = view.findViewById(R.id.edt_zipcode);
        mEdt_age = view.findViewById(R.id.edt_age);
        mRadioGroup = view.findViewById(R.id.radioGroup);
        mRb_male = view.findViewById(R.id.rb_male);
        mRb_female = view.findViewById(R.id.rb_female);
        mCard_login = view.findViewById(R.id.card_login);
        // Both clickable views share this fragment's onClick.
        mCard_login.setOnClickListener(this);
        mTxt_signin = view.findViewById(R.id.txt_signin);
        mTxt_signin.setOnClickListener(this);
    }

    /**
     * Opens the login screen for the sign-in link, or validates the form and saves it for the save
     * card.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == mTxt_signin) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (view == mCard_login) {

                String fName = mEdt_first_name.getText().toString().trim();
                String lName = mEdt_last_name.getText().toString().trim();
                String mobile = mEdt_mobile.getText().toString().trim();
                String zipcode = mEdt_zipcode.getText().toString().trim();
                Log.d("spinnerCityId",""+spinnerCityId.size());
                // Spinner positions become ids through the parallel id lists. If a list is empty,
                // not loaded yet, or nothing is selected (position -1), the lookup throws, the
                // catch below prints it, and no update is sent.
                String city = spinnerCityId.get(mSpinner_city.getSelectedItemPosition());
                String country = spinnerCountryId.get(mSpinner_country.getSelectedItemPosition());
                String state = spinnerStateId.get(mSpinner_state.getSelectedItemPosition());

                // Only first name, last name and mobile are required. They are checked in that
                // order, and only the first empty one gets an error; the zip code may be empty.
                if (TextUtils.isEmpty(fName)) {
                    mEdt_first_name.setError("Enter first name");
                } else if (TextUtils.isEmpty(lName)) {
                    mEdt_last_name.setError("Enter last name");
                } else if (TextUtils.isEmpty(mobile)) {
                    mEdt_mobile.setError("Enter mobile");
                } else {
                    updateProfile(fName, lName, mobile, country, state, city, zipcode);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the edited fields with the stored user id and shows the server's message as a toast,
     * whether the update succeeded or not.
     */
    public void updateProfile(String fname, String lname, String mobile, String country, String state, String city, String zipcode) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Call<ResponseBody> call = App.getInstance().getRestAPI().postUpdateProfile(AppPreferences.getPrefs().getString("PREF_USER_ID", ""), fname, lname, mobile, country, state, city, zipcode);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // An error status carries its message in the error body.
                    String data = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                    // A body that is not a JSON object throws and is only printed, so no toast
                    // appears.
                    JSONObject jsonObject = new JSONObject(data);
                    // optBoolean and optString fall back to false and an empty string when the
                    // keys are missing, instead of throwing.
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (status) {
                        AppPreferences.getPrefs().edit();
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the dialog and only logs, with no message to the user.
                progressDialog.dismiss();
                Log.w("errorInApiCalling", "onFailure: ", t);
            }
        });

    }

}
