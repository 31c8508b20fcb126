package calvitro.amarta.API;

import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KomisiModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.LoginPicLeasingModel;
import calvitro.amarta.model.RegistrantModel;
import calvitro.amarta.model.SigninModel;
import calvitro.amarta.pojos.ApprovalLeasingPojo;
import calvitro.amarta.pojos.BatalPoPojo;
import calvitro.amarta.pojos.HasilDisetujuiPojo;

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

    @POST("/getApprovalLeasing")
    void getApprovalLeasing(@Body Object body, Callback<GenericModel<ApprovalLeasingPojo>> callback);

    /** Made on Config.OTODIS_API2. */
    @POST("/getKomisi")
    void getKomisi(@Body Object body, Callback<GenericModel<KomisiModel>> callback);

    @POST("/orderDisetujui")
    void orderDisetujui(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/orderDitolak")
    void orderDitolak(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/getBatalPo")
    void getBatalPo(@Body Object body, Callback<GenericModel<BatalPoPojo>> callback);

    @POST("/orderBatalPo")
    void orderBatalPo(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);
}
