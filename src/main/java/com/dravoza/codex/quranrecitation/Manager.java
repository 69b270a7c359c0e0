/*
 * Keeps one app-wide holder, created lazily by getInstance, for the reciter list and the surah
 * text list so screens can share them. The setters empty the previous list and then swap in the
 * caller's list, and getNames maps the current reciters to their names in order.
 */
package com.dravoza.codex.quranrecitation;

import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.dravoza.codex.quranrecitation.domain.SureText;

import java.util.ArrayList;

 public class Manager {

     private static Manager instance;
     public ArrayList<Reciter> reciters = new ArrayList<>();
     private ArrayList<SureText> suret = new ArrayList<>();

     public static Manager getInstance() {
         if (instance == null) {
             instance = new Manager();
         }
         return instance;
     }

     public ArrayList<SureText> getSuret() {
         return suret;
     }

     public void setSuret(ArrayList<SureText> suret) {
         // The old list object is emptied before being replaced, so anyone still holding it from
         // an earlier getSuret call sees it become empty.
         this.suret.clear();
         this.suret = suret;
     }

     public ArrayList<Reciter> getReciters() {
         return reciters;
     }

     public void setReciters(ArrayList<Reciter> reciters) {
         this.reciters.clear();
         this.reciters = reciters;
     }


     public ArrayList<String> getNames() {
         ArrayList<String> names = new ArrayList<>();
         for (Reciter r : reciters) {
             names.add(r.getName());
         }
         return names;
     }

 }
