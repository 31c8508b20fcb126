package calvitro.amarta.API;

import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.LoginPicLeasingModel;
import calvitro.amarta.model.RegistrantModel;
import calvitro.amarta.model.SigninModel;
import calvitro.amarta.pojos.BayarSpkPojo;
import calvitro.amarta.pojos.DompetTransaksiPojo;
import calvitro.amarta.pojos.Pelunasan;
import calvitro.amarta.pojos.ProgramAgenPojo;
import calvitro.amarta.pojos.Result;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * The server's calls. Retrofit 1 methods take a Callback; Retrofit 2 methods return a Call and are
 * made through Utilities.initializeRetrofit(Config.OTODIS_API + "/").
 */
public interface OtodisAPI {
    @POST("/login")
    void login(@Body Object body, Callback<GenericModel<LoginModel>> callback);

    @POST("/loginPicLeasing")
    void loginPicLeasing(@Body Object body, Callback<GenericModel<LoginPicLeasingModel>> callback);

    @Multipart
    @POST("/signUpWithPhoto")
    void signUpWithPhoto(@Part("ktp") TypedFile ktp, @Part("selfie") TypedFile selfie,
                         @Part("registrant") RegistrantModel registrant,
                         Callback<GenericModel<SigninModel>> callback);

    @POST("/showMarketingWallet")
    void showMarketingWallet(@Body Object body, Callback<GenericModel<DompetTransaksiPojo>> callback);

    @retrofit2.http.POST("getHeadMarketing")
    retrofit2.Call<Result<AgenModel>> getHeadMarketing(@retrofit2.http.Body Object body);

    @POST("/TransferDanaDompetAgenAmarta")
    void TransferDanaDompetAgenAmarta(@Body Object body, Callback<GenericModel> callback);

    @POST("/showBayarSpk")
    void showBayarSpk(@Body Object body, Callback<GenericModel<BayarSpkPojo>> callback);

    @POST("/bayarSpkDompetAgenAmarta")
    void bayarSpkDompetAgenAmarta(@Body Object body, Callback<GenericModel> callback);

    @POST("/getInfoPelunasan")
    void getInfoPelunasan(@Body Object body, Callback<GenericModel<Pelunasan>> callback);

    @POST("/getProgramAgen")
    void getProgramAgen(@Body Object body, Callback<GenericModel<ProgramAgenPojo>> callback);

    @POST("/saveClaimKomisi")
    void saveClaimKomisi(@Body Object body, Callback<GenericModel> callback);

    @retrofit2.http.POST("changePin")
    retrofit2.Call<Result> changePin(@retrofit2.http.Body Object body);
}
