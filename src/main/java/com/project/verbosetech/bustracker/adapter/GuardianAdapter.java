/*
 * Shows a list of guardians as cards and lets the user delete some of them. A delete removes the
 * row from the list at once. deleteGuardian then asks the server to delete it, using the stored
 * API key. If the request fails or returns an error status, restoreGuardian puts the guardian back
 * and shows a toast. The adapter and its holders share the caller's list, so rows removed or
 * restored here change that list too.
 */
package com.project.verbosetech.bustracker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuardianAdapter extends RecyclerView.Adapter<GuardianAdapter.MyViewHolder> {

    /**
     * This is the caller's list, held by reference rather than copied, so removals and
     * re-insertions here show up in the caller's list as well.
     */
    private ArrayList<Guardian> dataList;
    private Context context;
    /**
     * Supplies the API key for the delete request and stores the refresh_guardian flag after each
     * server answer.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    public GuardianAdapter(Context context, ArrayList<Guardian> guardianArrayList) {
        this.context = context;
        this.dataList = guardianArrayList;
        sharedPreferenceUtil = new SharedPreferenceUtil(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guardian, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.setData(i);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView guardianName, guardianRelation, contactNumber, contactEmail, contactNumberHeading,contactEmailHeading,delete;

        private ImageView guardianImage;

        MyViewHolder(View itemView) {
            super(itemView);
            contactNumberHeading = itemView.findViewById(R.id.contactNumberHeading);
            contactEmailHeading = itemView.findViewById(R.id.contactEmailHeading);
            guardianName = itemView.findViewById(R.id.guardianName);
            guardianRelation = itemView.findViewById(R.id.guardianRelation);
            contactNumber = itemView.findViewById(R.id.contactNumber);
            contactEmail = itemView.findViewById(R.id.contactEmail);
            guardianImage = itemView.findViewById(R.id.guardianImage);
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = MyViewHolder.this.getAdapterPosition();
                    // NO_POSITION means the holder is not bound to a row at the moment, so the
                    // click is ignored rather than reading a wrong index.
                    if (pos != RecyclerView.NO_POSITION) {
                        // The guardian is read before the removal because removing shifts later
                        // rows down. The row disappears before the server answers and comes back
                        // only if the delete does not succeed.
                        deleteGuardian(dataList.get(pos), pos);
                        dataList.remove(pos);
                        notifyItemRemoved(pos);
                    }
                }
            });
        }

        public void setData(int position) {
            contactNumberHeading.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                    context, R.drawable.ic_phone_primary_14dp),null,null,null);
            contactEmailHeading.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                    context, R.drawable.ic_email_primary_14dp),null,null,null);
            Guardian guardian = dataList.get(position);
            guardianName.setText(guardian.getName());
            guardianRelation.setText(guardian.getRelation());
            contactNumber.setText(guardian.getMobile_number());
            contactEmail.setText(guardian.getEmail());
            Glide.with(context).load(guardian.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.
                    placeholder)).into(guardianImage);
            // The delete button shows only for rows after the first whose guardian has a parent
            // guardian id. For example, row 0 never shows it, and row 2 with a null parent id
            // hides it too.
            delete.setVisibility(position!=0 && guardian.getParent_guardian_id()!=null?View.VISIBLE:View.GONE);
        }

        /**
         * The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
         * thread, which is why they can change the list and notify the adapter directly.
         */
        private void deleteGuardian(final Guardian guardian, final int pos) {
            BusService busService = ApiUtils.getClient().create(BusService.class);
            Call<Guardian> call = busService.deleteGuardian(sharedPreferenceUtil.getStringPreference("api key",
                    null), guardian.getId());
            call.enqueue(new Callback<Guardian>() {
                @Override
                public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                    // Stores true only for a 2xx response, so whoever reads refresh_guardian can
                    // tell whether the deletion went through. An error response stores false, and
                    // the row is restored.
                    sharedPreferenceUtil.setBooleanPreference("refresh_guardian", response.isSuccessful());
                    if (!response.isSuccessful())
                        restoreGuardian(guardian, pos);
                }

                @Override
                public void onFailure(Call<Guardian> call, Throwable t) {
                    restoreGuardian(guardian, pos);
                }
            });
        }

        /**
         * The original position is clamped to the current size, since other rows may have been
         * removed while the request was pending. For example, a guardian removed at position 4
         * from a list that now holds 3 goes back at position 3, the end.
         */
        private void restoreGuardian(Guardian guardian, int pos) {
            pos = Math.min(pos, dataList.size());
            dataList.add(pos, guardian);
            notifyItemInserted(pos);
            Toast.makeText(context, R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
