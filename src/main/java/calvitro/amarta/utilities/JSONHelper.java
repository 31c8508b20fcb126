/*
 * Fetches text over HTTP and turns JSON responses into lists of model objects. getJSONFromUrl
 * reads a URL's whole response body into one string, and parseJSONData takes such a string plus a
 * type key and builds one model per element of the top-level "message" array. Both methods are
 * static and share no state, so a caller can fetch first and then parse the returned text. Errors
 * are printed, not thrown: a failed fetch returns whatever text was read, possibly empty, and a
 * parse error returns the models built before it.
 */
package calvitro.amarta.utilities;

import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.ProvinsiModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.model.WarnaMotorModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * Opens a connection with default settings, which means a GET, and returns the body as one
     * string. Any exception is caught, including the IOException that getInputStream throws for an
     * HTTP error status, and the partial or empty text is returned.
     */
    public static String getJSONFromUrl(String url) {
        StringBuilder result = new StringBuilder();
        // Each call keeps its own connection, so calls from two threads don't close each other's.
        HttpURLConnection urlConnection = null;

        try {
            URL urlToOpen = new URL(url);
            urlConnection = (HttpURLConnection) urlToOpen.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            // The reader decodes bytes with the platform's default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            // readLine strips line terminators and none are added back, so a body of "{" newline
            // "}" comes back as "{}". JSON still parses, but the line breaks are gone.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure; urlConnection is still null only when building the
            // URL or opening the connection threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }

    /**
     * Returns Object elements so that one signature serves five model classes, and callers cast
     * each element to the class matching type. A type matching none of the five keys returns an
     * empty list.
     */
    public static ArrayList<Object> parseJSONData(String content, String type) {
        ArrayList<Object> result = new ArrayList<>();

        // Only JSONException is caught, so a missing "message" array or a missing row key stops
        // parsing but still returns the rows added so far.
        try {
            //region Parsing Provinsi
            if(type.equals("provinsi")){
                // For example,
                // {"message":[{"id_provinsi":"1","nama_provinsi":"A","kode_mdag":"X"}]} yields a
                // single ProvinsiModel with id "1", name "A" and kodeMdag "X". Each branch reads
                // the rows the same way, only with different keys.
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                // Rows are added in array order, so an empty array gives an empty list.
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);
                    ProvinsiModel model = new ProvinsiModel();
                    model.setId(row.getString("id_provinsi"));
                    model.setName(row.getString("nama_provinsi"));
                    model.setKodeMdag(row.getString("kode_mdag"));

                    result.add(model);
                }
            }
            //endregion
            //region Parsing Kota
            if(type.equals("city")){
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);

                    KotaModel model = new KotaModel();

                    model.setId(row.getString("id_city"));
                    model.setIdProvinsi(row.getString("id_provinsi"));
                    model.setName(row.getString("city_name"));
                    model.setKodeMdag(row.getString("kode_mdag"));

                    result.add(model);
                }
            }
            //endregion
            //region Parsing Tipe Motor
            if(type.equals("tipeMotor")){
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);

                    TipeMotorModel model = new TipeMotorModel();

                    model.setId(row.getString("id_tipe_motor"));
                    model.setIdDealer(row.getString("id_dealer"));
                    model.setName(row.getString("nama_motor"));
                    model.setHargaJual(row.getString("harga_jual"));

                    result.add(model);
                }
            }
            //endregion
            //region Parsing Warna Motor
            if(type.equals("warnaMotor")){
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);

                    WarnaMotorModel model = new WarnaMotorModel();

                    model.setId(row.getString("id_warna_motor"));
                    model.setName(row.getString("nama_warna"));
                    model.setIdTipeMotor(row.getString("id_tipe_motor"));

                    result.add(model);
                }
            }
            //endregion
            //region Parsing Leasing
            if(type.equals("leasing")){
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);

                    PartnerBisnisModel model = new PartnerBisnisModel();

                    // The "leasing" key builds PartnerBisnisModel objects, so the key does not
                    // match the class name.
                    model.setId(row.getString("id_partner_bisnis"));
                    model.setIdDealer(row.getString("id_dealer"));
                    model.setName(row.getString("nama_partner_bisnis"));

                    result.add(model);
                }
            }
            //endregion
        } catch (JSONException e) {
            // After a failure the list keeps every model added before the failing row.
            e.printStackTrace();
        }

        return result;
    }
}
