/*
 * Persists the summary of one practice session in a single private preferences file named
 * "ResumenData", through static fields shared by every caller. loadPreferences must run first,
 * since every getter and setter goes through pref. Each setter opens its own editor and commits
 * one key synchronously, and each getter falls back to a fixed default when its key was never
 * written. infoToString then reads a subset of these values back into a text report.
 */
package com.alsavel.rcpcoachlicencia.configuracion;

import android.content.Context;
import android.content.SharedPreferences;

public class ResumenData {

    private static Context context;
    /**
     * Null until loadPreferences runs, so any accessor called before that fails on it.
     */
    private static SharedPreferences pref;

    /**
     * Each key is read and written with one type only (float, int or string, as in its accessors);
     * SharedPreferences typed getters throw ClassCastException when a key holds a value of another
     * type, so any new accessor for an existing key must keep that type.
     */
    private static final String NUMERO_COMPRESIONES = "preferencia_numero_compresiones";

    private static final String RELAJACION_MEDIA = "preferencia_relajacion_media";
    private static final String FRECUENCIA_MEDIA = "preferencia_frecuencia_media";
    private static final String PROFUNDIDAD_MEDIA = "preferencia_profundidad_media";
    private static final String COMPRESION_MEDIA = "preferencia_compresion_media";

    /**
     * The Z and M groups mirror the three mean values above under separate keys, with the same
     * 5.4f default.
     */
    private static final String RELAJACION_MEDIAZ = "preferencia_relajacion_mediaZ";
    private static final String PROFUNDIDAD_MEDIAZ = "preferencia_profundidad_mediaZ";
    private static final String COMPRESION_MEDIAZ = "preferencia_compresion_mediaZ";

    private static final String RELAJACION_MEDIAM = "preferencia_relajacion_mediaM";
    private static final String PROFUNDIDAD_MEDIAM = "preferencia_profundidad_mediaM";
    private static final String COMPRESION_MEDIAM = "preferencia_compresion_mediaM";

    private static final String NUMERO_FRECUENCIAS = "preferencia_numero_frecuencias";

    private static final String TIEMPO = "preferencia_tiempo";

    private static final String ACIERTOS_COMPRESION = "preferencia_aciertos_compresion";
    private static final String ACIERTOS_FRECUENCIA = "preferencia_aciertos_frecuencia";

    private static final String RATINGSTAR = "preferencia_rating_star";

    private static final String ERRORES_COMPRESION_EXCESO = "preferencia_errores_compresion_exceso";
    private static final String ERRORES_COMPRESION_DEFECTO = "preferencia_errores_compresion_defecto";

    private static final String ERRORES_FRECUENCIA_EXCESO = "preferencias_errores_frecuencia_exceso";
    private static final String ERRORES_FRECUENCIA_DEFECTO = "preferencias_errores_frecuencia_defecto";

    /**
     * Written and read as an int by setNumComprOsc and getNumComprOsc, with default 5.
     */
    private static final String SIZE_LISTA_OSCILACIONES = "preferencias_tamanho_lista_oscilaciones";

    /**
     * Calling this again with any Context reopens the same named file, so stored values survive;
     * context is kept only for getContext.
     */
    public static void loadPreferences(Context ctx){
        pref = ctx.getSharedPreferences("ResumenData", Context.MODE_PRIVATE);
        context = ctx;
    }
    public static Context getContext(){
        return context;
    }
    /**
     * Default 100 when no rating has been stored.
     */
    public static float getRatingStarts(){
        return pref.getFloat(RATINGSTAR,100);
    }
    public static void setRatingStarts(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(RATINGSTAR,value);
        editor.commit();
    }

    /**
     * Stored as a float but returned truncated toward zero by the cast, e.g. a stored 110.9f comes
     * back as 110; an unwritten key gives 110.
     */
    public static int getNumCompr(){
        return ((int)pref.getFloat(NUMERO_COMPRESIONES,110));
    }

    /**
     * Same float-to-int truncation as getNumCompr, with default 110.
     */
    public static int getNumFrecuencias(){
        return ((int)pref.getFloat(NUMERO_FRECUENCIAS,110));
    }

    /**
     * Takes a float, so a fractional count can be stored, but getNumCompr drops the fraction on
     * read.
     */
    public static void setNumCompr(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(NUMERO_COMPRESIONES, value);
        editor.commit();
    }

    public static void setNumFrecuencias(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(NUMERO_FRECUENCIAS, value);
        editor.commit();
    }

    /**
     * Default 100 when unset.
     */
    public static float getFrecMedia(){
        return pref.getFloat(FRECUENCIA_MEDIA,100);
    }

    public static void setFrecMedia(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(FRECUENCIA_MEDIA, value);
        editor.commit();
    }

    /**
     * Default 5.4f, the same as the other mean accessors.
     */
    public static float getProfMedia(){
        return pref.getFloat(PROFUNDIDAD_MEDIA,5.4f);
    }

    public static void setProfMedia(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(PROFUNDIDAD_MEDIA, value);
        editor.commit();
    }

    public static float getRelajMedia(){
        return pref.getFloat(RELAJACION_MEDIA, 5.4f);
    }

    public static void setRelajMedia(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(RELAJACION_MEDIA, value);
        editor.commit();
    }

    public static float getCompMedia(){
        return pref.getFloat(COMPRESION_MEDIA, 5.4f);
    }

    public static void setCompMedia(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(COMPRESION_MEDIA, value);
        editor.commit();
    }


    public static float getProfMediaZ(){
        return pref.getFloat(PROFUNDIDAD_MEDIAZ,5.4f);
    }

    public static void setProfMediaZ(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(PROFUNDIDAD_MEDIAZ, value);
        editor.commit();
    }

    public static float getRelajMediaZ(){
        return pref.getFloat(RELAJACION_MEDIAZ, 5.4f);
    }

    public static void setRelajMediaZ(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(RELAJACION_MEDIAZ, value);
        editor.commit();
    }

    public static float getCompMediaZ(){
        return pref.getFloat(COMPRESION_MEDIAZ, 5.4f);
    }
    public static void setCompMediaZ(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(COMPRESION_MEDIAZ, value);
        editor.commit();
    }

    public static float getProfMediaM(){
        return pref.getFloat(PROFUNDIDAD_MEDIAM,5.4f);
    }

    public static void setProfMediaM(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(PROFUNDIDAD_MEDIAM, value);
        editor.commit();
    }

    public static float getRelajMediaM(){
        return pref.getFloat(RELAJACION_MEDIAM, 5.4f);
    }

    public static void setRelajMediaM(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(RELAJACION_MEDIAM, value);
        editor.commit();
    }

    public static float getCompMediaM(){
        return pref.getFloat(COMPRESION_MEDIAM, 5.4f);
    }

    public static void setCompMediaM(float value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(COMPRESION_MEDIAM, value);
        editor.commit();
    }

    /**
     * Default 90 when unset, as for getAciertosFrecuencia.
     */
    public static int getAciertosCompresion(){
        return pref.getInt(ACIERTOS_COMPRESION,90);
    }

    public static void setAciertosCompresion(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ACIERTOS_COMPRESION, value);
        editor.commit();
    }

    public static int getAciertosFrecuencia(){
        return pref.getInt(ACIERTOS_FRECUENCIA,90);
    }

    public static void setAciertosFrecuencia(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ACIERTOS_FRECUENCIA, value);
        editor.commit();
    }

    /**
     * Defaults differ between the error counters: 10 here, 5 for the other three.
     */
    public static int getErroresCompresionExceso(){
        return pref.getInt(ERRORES_COMPRESION_EXCESO,10);
    }

    public static void setErroresCompresionExceso(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ERRORES_COMPRESION_EXCESO, value);
        editor.commit();
    }

    public static int getErroresCompresionDefecto(){
        return pref.getInt(ERRORES_COMPRESION_DEFECTO,5);
    }

    public static void setErroresCompresionDefecto(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ERRORES_COMPRESION_DEFECTO, value);
        editor.commit();
    }

    public static int getErroresFrecuenciaExceso(){
        return pref.getInt(ERRORES_FRECUENCIA_EXCESO,5);
    }

    public static void setErroresFrecuenciaExceso(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ERRORES_FRECUENCIA_EXCESO, value);
        editor.commit();
    }

    public static int getErroresFrecuenciaDefecto(){
        return pref.getInt(ERRORES_FRECUENCIA_DEFECTO,5);
    }

    public static void setErroresFrecuenciaDefecto(int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(ERRORES_FRECUENCIA_DEFECTO, value);
        editor.commit();
    }

    /**
     * Each setter builds a fresh editor, so a value written here is committed on its own disk
     * write rather than batched with others.
     */
    public static void setNumComprOsc(int val){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SIZE_LISTA_OSCILACIONES,val);
        editor.commit();
    }

    public static int getNumComprOsc(){
        return pref.getInt(SIZE_LISTA_OSCILACIONES,5);
    }

    /**
     * Time is kept as a string, unlike the numeric results.
     */
    public static void setTiempo(String f) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TIEMPO, f);
        editor.commit();
    }

    /**
     * Returns "0" when no time was stored.
     */
    public static String getTiempo() {
        return pref.getString(TIEMPO, "0");
    }

    /**
     * Reports time, mean depth, the two hit counts and the four error counts; the rating, the
     * compression and frequency counts, the frequency mean and the Z and M values are not
     * included. Every value is read fresh from the file, so defaults appear for keys never
     * written.
     */
    public static String infoToString(){

        String toRet = "Datos Resumen";

        toRet += "\n Tiempo de prueba: " + getTiempo();
        toRet += "\n Profundidad Media: " + getProfMedia() + "cm";


        toRet += "\n Aciertos";

        toRet += "\n\t Compresión: " + getAciertosCompresion();
        toRet += "\n\t Frecuencia: " + getAciertosFrecuencia();

        toRet += "\n Errores";

        toRet += "\n\t Compresión Exceso: " + getErroresCompresionExceso();
        toRet += "\n\t Compresión Defecto: " + getErroresCompresionDefecto();


        toRet += "\n\t Frecuencia Exceso: " + getErroresFrecuenciaExceso();
        toRet += "\n\t Frecuencia Defecto: " + getErroresFrecuenciaDefecto();

        return toRet;

    }

}
