/*
 * Displays FAQ question and answer rows whose expanded state lives on each FaqQuestion.
 * setQuestions replaces the whole list. onBindViewHolder reads isExpanded to show or hide the
 * answer and to pick the icon and tint. A tap on a row flips that flag and rebinds just that
 * position.
 */
package com.valtavo.lib.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.data.pojo.FaqQuestion;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter rendering FAQ questions with expandable answers.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {


    /**
     * Callback passed to the adapter; it declares no methods.
     */
    public interface AdapterCallback {

    }

    private final List<FaqQuestion> questions = new ArrayList<>();


    /**
     * The callback argument is ignored; the adapter keeps no reference to it.
     */
    public FaqAdapter(AdapterCallback adapterCallback) {

    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, final int position) {
        FaqQuestion model = questions.get(position);
        holder.questionView.setText(model.getQuestion());
        holder.answerView.setText(model.getAnswer());
        holder.answerView.setVisibility(model.isExpanded() ? View.VISIBLE : View.GONE);
        holder.indicatorIcon.setColorFilter(holder.container.getContext().getResources().getColor(model.isExpanded() ? R.color.color_accent_highlight : R.color.color_indicator_collapsed));
        holder.expandIcon.setImageResource(model.isExpanded() ? R.drawable.ic_expanded : R.drawable.ic_collapsed);
        // The listener captures the bind-time position, which matches the row because this adapter
        // only signals notifyItemChanged or notifyDataSetChanged and never moves items.
        holder.container.setOnClickListener(view -> toggleExpanded(position, view));
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    private void toggleExpanded(int position, View view) {
        // The flag is set on the FaqQuestion object itself, which is the same object the caller
        // passed to setQuestions, so the caller sees the change too.
        questions.get(position).setExpanded(!questions.get(position).isExpanded());
        notifyItemChanged(position);
    }

    public void setQuestions(List<FaqQuestion> modelList) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list don't alter the rows until setQuestions is called again.
        questions.clear();
        questions.addAll(modelList);
        notifyDataSetChanged();
    }


    class FaqViewHolder extends RecyclerView.ViewHolder {



        TextView questionView;
        TextView answerView;
        ImageView indicatorIcon;
        ImageView expandIcon;
        View container;

        FaqViewHolder(View root) {
            super(root);
            container = root.findViewById(R.id.item_container);
            indicatorIcon = root.findViewById(R.id.faq_indicator);
            answerView = root.findViewById(R.id.faq_answer);
            questionView = root.findViewById(R.id.faq_question);
            expandIcon = root.findViewById(R.id.expand_icon);
        }
    }
}
