/*
 * Binds one dynamic-form section to a list row: it fills the header, pushes the section's cards
 * into a nested RecyclerView and decides whether an "add section" button is shown. onBind runs the
 * binding, setData builds the nested adapter, and collectiontoList supplies the card list it gets.
 * Clicking the button appends a blank copy of a card from this section to the section's shared
 * fieldsCardsList. It then announces the change over the default EventBus.
 */
package com.valrelia.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.android.jmaxime.adapter.RecyclerAdapter
import com.decathlon.manager.internal.extensions.context
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_CustomLogs
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldsCardsDAO

import org.greenrobot.eventbus.EventBus

import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

class ESP_LIB_SectionViewHolder(parent: ViewGroup) : ESP_LIB_BaseViewHolder<ESP_LIB_DynamicFormSectionDAO>(parent,R.layout.exp_lib_activity_sections_item)  {


    override fun onBind() {

        // Sections shown from criteria hide the header block and get a 10-pixel left padding on
        // the card list instead.
        if(item.isComingFromCriteria)
        {
            itemView.findViewById<RelativeLayout>(R.id.rlsection).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.recyclerView).setPadding(10,0,0,0)
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvSectionHeader).text = item.defaultName
        // The count is the 1-based adapter position, so the row at position 0 shows "1".
        itemView.findViewById<AppCompatTextView>(R.id.tvSectionHeaderCount).text = (this.adapterPosition+1).toString()
        item.fieldsCardsList?.forEach {

            // Copies the section's isMultipule flag onto every card before the cards reach the
            // nested adapter.
            it.multipleSection = item.isMultipule
        }
        setData(collectiontoList(item.fieldsCardsList) as ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO>)
        // Only an explicit false hides the button. Any other value leaves it visible until the
        // view-only check below runs.
        if(item.isMultipule == false)
        {
            itemView.findViewById<RelativeLayout>(R.id.rladdnewsection).visibility = View.GONE
        }
        else
        {
            itemView.findViewById<RelativeLayout>(R.id.rladdnewsection).visibility = View.VISIBLE
        }

        val addNewText = item.defaultName
        itemView.findViewById<AppCompatTextView>(R.id.txtaddsectionbutton).text = context.getString(R.string.esp_lib_text_add)+" "+ addNewText
        // A card with any view-only field hides the "add section" button
        item.fieldsCardsList?.forEachIndexed { index, esplibDynamicformsectionfieldscardsDao ->

            if(esplibDynamicformsectionfieldscardsDao.fields?.any { it.isViewOnly } == true)
            {
                // This runs after the isMultipule branch, so a view-only field overrides a VISIBLE
                // set above.
                itemView.findViewById<RelativeLayout>(R.id.rladdnewsection).visibility = View.GONE
            }

        }
        itemView.findViewById<RelativeLayout>(R.id.rladdnewsection).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Starts from the current cards so the clone is appended after them.
                var cardDaos = arrayListOf<ESP_LIB_DynamicFormSectionFieldsCardsDAO>()
                item.fieldsCardsList?.let { cardDaos.addAll(it) }
                var fieldsDaos = arrayListOf<ESP_LIB_DynamicFormSectionFieldDAO>()
                // Only the first card whose sectionId matches this section is cloned. Both return
                // statements leave onClick itself, since forEachIndexed is inline.
                item.fieldsCardsList?.forEachIndexed { index, esplibDynamicformsectionfieldscardsDao ->

                    if(esplibDynamicformsectionfieldscardsDao.sectionId == item.id) {

                        // A matching card with no fields stops the click without adding anything
                        // or posting events.
                        if (esplibDynamicformsectionfieldscardsDao.fields.isNullOrEmpty()) return
                        esplibDynamicformsectionfieldscardsDao.fields?.forEach {
                            // Each field is rebuilt through setEmptyObjectValues. The type checks
                            // then clear or reset per-type data: lookup selections for type 6,
                            // value set from the source field's defualt_currency for type 11, and
                            // details for type 7.
                            var fieldDao = CommonMethods().setEmptyObjectValues(it)
                            if(fieldDao.type == 6)
                            {
                                fieldDao.lookupValues?.forEach {
                                    it.selected = false
                                }
                            }
                            else if(fieldDao.type == 11)
                            {
                                fieldDao.value = it.defualt_currency.toString()
                            }
                            else if(fieldDao.type == 7)
                            {
                                fieldDao.details = null
                            }

                            fieldsDaos.add(fieldDao)
                        }
                        cardDaos.add(ESP_LIB_DynamicFormSectionFieldsCardsDAO(fieldsDaos))
                        cardDaos[cardDaos.size-1].sectionName = esplibDynamicformsectionfieldscardsDao.sectionName
                        cardDaos[cardDaos.size-1].sectionId = esplibDynamicformsectionfieldscardsDao.sectionId
                        item.fieldsCardsList = arrayListOf<ESP_LIB_DynamicFormSectionFieldsCardsDAO>()
                        item.fieldsCardsList = cardDaos
                        // fieldsDaos[0] exists because the empty case returned earlier. The event
                        // carries the first cloned field, this row's position and the "cloneCard"
                        // tag, followed by a MappedAndCalculatedFields event.
                        EventBus.getDefault().post(EventTriggers.CustomEvent(fieldsDaos[0],this@ESP_LIB_SectionViewHolder.adapterPosition,"cloneCard"))
                        EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
                        return
                    }
                }
            }
        })

    }


    fun setData(fieldCardList: ArrayList<ESP_LIB_DynamicFormSectionFieldsCardsDAO>?) {

        // A null list yields a null adapter, which clears the nested RecyclerView.
        val adapter = fieldCardList?.let {
            RecyclerAdapter(it, ESP_LIB_SectionCardsViewHolder::class,object :
                ESP_LIB_BaseViewHolder.ItemListener(){
                override fun onClick(view: View, position: Int) {
                   ESP_LIB_CustomLogs.displayLogs("clickinnng")
                }
            })
        }
        itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

    }

    // Removes duplicate cards; the original order is not kept
    private fun collectiontoList(fieldsCardsList: List<ESP_LIB_DynamicFormSectionFieldsCardsDAO>?): List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> {

        // Deduplication relies on the card class's equals and hashCode, and a null input gives an
        // empty ArrayList, which keeps the cast in onBind valid.
        return ArrayList(HashSet(fieldsCardsList.orEmpty()))
    }





}
