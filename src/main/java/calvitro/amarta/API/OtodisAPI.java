/*
 * Declares the server's POST endpoints, one method per endpoint. Each request body is an arbitrary
 * object that the client serializes, and the reply is parsed into the type named in the Callback
 * or Call, mostly a GenericModel that wraps a payload. The Callback methods are asynchronous and
 * return nothing; the three Call methods must be run by the caller with execute or enqueue. Three
 * methods are multipart uploads that send files beside typed parts instead of a body.
 */
package calvitro.amarta.API;

import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.CustomerModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KodePromoModel;
import calvitro.amarta.model.KomisiModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.LoginPicLeasingModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.RegistrantModel;
import calvitro.amarta.model.SigninModel;
import calvitro.amarta.model.SpkBaruModel;
import calvitro.amarta.model.StockBarangModel;
import calvitro.amarta.model.SuratKendaraanModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.pojos.ApprovalLeasingPojo;
import calvitro.amarta.pojos.BatalPoPojo;
import calvitro.amarta.pojos.BayarSpkPojo;
import calvitro.amarta.pojos.ConfirmOrderPojo;
import calvitro.amarta.pojos.DompetTransaksiPojo;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.pojos.Order;
import calvitro.amarta.pojos.OrderKreditKirimOrderPojo;
import calvitro.amarta.pojos.Pelunasan;
import calvitro.amarta.pojos.PilihCmoPojo;
import calvitro.amarta.pojos.ProgramAgenPojo;
import calvitro.amarta.pojos.Result;
import calvitro.amarta.pojos.SpkProcessPojo;
import calvitro.amarta.pojos.Surat;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit2.Call;

/**
 * The server's calls. Retrofit 1 methods take a Callback; Retrofit 2 methods return a Call and are
 * made through Utilities.initializeRetrofit(Config.OTODIS_API + "/").
 */
public interface OtodisAPI {
    /**
     * The reply carries a LoginModel; the PIC-leasing login below has its own endpoint and model,
     * so the two logins are not interchangeable.
     */
    @POST("/login")
    void login(@Body Object body, Callback<GenericModel<LoginModel>> callback);

    @POST("/loginPicLeasing")
    void loginPicLeasing(@Body Object body, Callback<GenericModel<LoginPicLeasingModel>> callback);

    /**
     * The KTP file, the selfie file and the registrant's data each travel as a separate named part
     * of one multipart request; a TypedFile part sends the file's bytes with its declared MIME
     * type.
     */
    @Multipart
    @POST("/signUpWithPhoto")
    void signUpWithPhoto(@Part("ktp") TypedFile ktp, @Part("selfie") TypedFile selfie,
                         @Part("registrant") RegistrantModel registrant,
                         Callback<GenericModel<SigninModel>> callback);

    /**
     * getDownline replies with AgenModel, the same payload that getHeadMarketing returns through
     * Retrofit 2.
     */
    @POST("/getDownline")
    void getDownline(@Body Object body, Callback<GenericModel<AgenModel>> callback);

    @POST("/getConfirmOrder")
    void getConfirmOrder(@Body Object body, Callback<GenericModel<ConfirmOrderPojo>> callback);

    /**
     * orderDibatalkanAgen and orderDibuatSpkAgen both reply with HasilDisetujuiPojo, like most
     * endpoints here that change an order's state rather than list data.
     */
    @POST("/orderDibatalkanAgen")
    void orderDibatalkanAgen(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/orderDibuatSpkAgen")
    void orderDibuatSpkAgen(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/getPeluang")
    void getPeluang(@Body Object body, Callback<GenericModel<PeluangPojo>> callback);

    @POST("/ambilPeluang")
    void ambilPeluang(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/gagalPeluang")
    void gagalPeluang(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/getOrderAktif")
    void getOrderAktif(@Body Object body, Callback<GenericModel<Order>> callback);

    @POST("/getSuratSpk")
    void getSuratSpk(@Body Object body, Callback<GenericModel<Surat>> callback);

    @POST("/getOrderProcess")
    void getOrderProcess(@Body Object body, Callback<GenericModel<SpkProcessPojo>> callback);

    /**
     * This is a Retrofit 2 method, so its path has no leading slash and is resolved under the base
     * URL's path; with a slash it would resolve from the host root and drop that path. The reply
     * type is Result, not GenericModel.
     */
    @retrofit2.http.POST("ajuUlangSO")
    Call<Result<SpkProcessPojo>> ajuUlangSO(@retrofit2.http.Body Object body);

    @POST("/getPilihCmo")
    void getPilihCmo(@Body Object body, Callback<GenericModel<PilihCmoPojo>> callback);

    @POST("/orderKreditPilihCmo")
    void orderKreditPilihCmo(@Body Object body, Callback<GenericModel<OrderKreditKirimOrderPojo>> callback);

    /**
     * idSpk goes as a plain part beside the PO file and names the SPK the upload belongs to.
     */
    @Multipart
    @POST("/uploadPo")
    void uploadPo(@Part("po") TypedFile po, @Part("idSpk") String idSpk,
                  Callback<GenericModel<HasilDisetujuiPojo>> callback);
    @POST("/getApprovalLeasing")
    void getApprovalLeasing(@Body Object body, Callback<GenericModel<ApprovalLeasingPojo>> callback);

    /** Made on Config.OTODIS_API2. */
    @POST("/getKomisi")
    void getKomisi(@Body Object body, Callback<GenericModel<KomisiModel>> callback);

    @POST("/orderDisetujui")
    void orderDisetujui(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    /**
     * ApprovalLeasing's reject dialog sends idPic, idSO and alasan here and shows the first
     * message of the reply.
     */
    @POST("/orderDitolak")
    void orderDitolak(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);

    @POST("/getBatalPo")
    void getBatalPo(@Body Object body, Callback<GenericModel<BatalPoPojo>> callback);

    @POST("/orderBatalPo")
    void orderBatalPo(@Body Object body, Callback<GenericModel<HasilDisetujuiPojo>> callback);
    @POST("/showMarketingWallet")
    void showMarketingWallet(@Body Object body, Callback<GenericModel<DompetTransaksiPojo>> callback);

    /**
     * This is also Retrofit 2, so the same no-slash rule as ajuUlangSO applies.
     */
    @retrofit2.http.POST("getHeadMarketing")
    Call<Result<AgenModel>> getHeadMarketing(@retrofit2.http.Body Object body);

    /**
     * This method, bayarSpkDompetAgenAmarta and saveClaimKomisi use a raw GenericModel, so no
     * payload type is named for the reply.
     */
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

    /**
     * This is Retrofit 2 with a raw Result, so no payload type is given and the path again has no
     * leading slash.
     */
    @retrofit2.http.POST("changePin")
    Call<Result> changePin(@retrofit2.http.Body Object body);

    /**
     * showCustomer and showSuratKendaraan are parsed straight into their models, without the
     * GenericModel wrapper that the other Retrofit 1 replies use.
     */
    @POST("/showCustomer")
    void showCustomer(@Body Object body, Callback<CustomerModel> callback);

    @POST("/showSuratKendaraan")
    void showSuratKendaraan(@Body Object body, Callback<SuratKendaraanModel> callback);

    @POST("/getTypeOfMotor")
    void getTypeOfMotor(@Body Object body, Callback<GenericModel<TipeMotorModel>> callback);

    @POST("/getStock")
    void getStock(@Body Object body, Callback<GenericModel<StockBarangModel>> callback);

    @POST("/getLeasing")
    void getLeasing(@Body Object body, Callback<GenericModel<PartnerBisnisModel>> callback);

    @POST("/getKodePromo")
    void getKodePromo(@Body Object body, Callback<GenericModel<KodePromoModel>> callback);

    /** A new SO with its photos; a photo not taken is left out. */
    @Multipart
    @POST("/kirimOrder")
    void kirimOrder(@Part("order") SpkBaruModel order, @Part("idLeads") String idLeads,
                    @Part("ktp") TypedFile ktp, @Part("kk") TypedFile kk, @Part("po") TypedFile po,
                    @Part("buktiBayar") TypedFile buktiBayar, Callback<GenericModel<HasilDisetujuiPojo>> callback);
}
