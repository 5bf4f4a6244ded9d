/*
 * Holds one record as loose String fields plus a few Integer ids and one Date, each reachable
 * through a getter and setter pair. The full constructor assigns every field from positional
 * arguments, while the empty one leaves every field null for setters to fill in later.
 * ListAdapterTransaksi reads type, via, total, date, icon and id_transaksi when it draws and
 * searches rows, so those values decide whether a record can be shown. A few accessors go by names
 * other than their field's, such as getkantor, getOthers and getDateAwal.
 */
package com.seldevia.mobile.entities;

import java.util.Date;

public class Seldevia {
	
	private String refno;
	/**
	 * Shown as is in a row and matched by the adapter's filter, so it must be non-null for any
	 * listed record.
	 */
	private String type;
	/**
	 * The adapter parses this as a year-month-day string with dashes; both setDate and
	 * setDateRegist write it.
	 */
	private String date;
	/**
	 * A number kept as text. The adapter parses it with Double.parseDouble, so it must hold digits
	 * with an optional dot fraction; a grouped value such as "1.500.000" would fail there.
	 */
	private String total;
	private String kodejz;
	private String attachment;    
	private String note;
	/**
	 * A Date kept apart from the String date field; nothing in this class converts between the
	 * two.
	 */
	private Date tanggal;
	/**
	 * Integer rather than int, so this and the other Integer fields may be null, and unboxing a
	 * null one throws.
	 */
	private Integer id;
	private String date_submitted;
	private String date_payment;
	private String bank;
	private String target_bank;
	private String method;
	private String jenis;
	private String donasi;
	private String status;
	/**
	 * Matched by the adapter's filter together with type, via, total and date.
	 */
	private String id_transaksi;
	private String date_transaction;
	/**
	 * Shown as is in a row and matched by the filter.
	 */
	private String via;
	private String jenis_transaksi;
	private String jumlah;
	private Integer id_user;
	private String nama;
	private String no_reg;
	/**
	 * Only setDate_reg writes this field; setDateRegist writes date instead.
	 */
	private String date_reg;
	private String alamat;
	private String npwz;
	private String npwp;
	private String nik;
	private String telepon;
	private String hp;
	private String fax;
	private String email;
	private String alamat_kor;
	private String tempat_lahir;
	private String tanggal_lahir;
	private String gol;
	private String pendidikan;
	private String jekel;
	private String bidang;
	/**
	 * Read and written through getkantor and setkantor.
	 */
	private String nm_kantor;
	private String alamat_kantor;
	private String tlp_kantor;
	private String zakat;
	private String ket;
	private Integer kode;
	private String date_request;
	private String infaq;
	private String zakat_lain;
	private String address;
	/**
	 * Read and written through getOthers and setOthers.
	 */
	private String other;
	private String address_corr;
	/**
	 * Read and written through getEstDate and setEstDate; est_time likewise goes through
	 * getEstTime and setEstTime.
	 */
	private String est_date;
	private String est_time;
	private String amil;
	private String contact;
	private String idx;
	
	/**
	 * The adapter lowercases this and looks for "zakat", "inf" or "sedekah" to pick a row icon,
	 * and calls length() on it, so it must be non-null for shown records.
	 */
	private String icon;
	/**
	 * Read and written through getDateAwal and setDateAwal; date_to goes through getDateAkhir and
	 * setDateAkhir.
	 */
	private String date_from;
	private String date_to;
	private String month;
	/**
	 * Read and written through getTotalBulanan and setTotalBulanan.
	 */
	private String total_bulanan;
	
	private String url;
	private String edisi;
	private String tipe;
	/**
	 * Read and written through getUrlMagazine and setUrlMagazine.
	 */
	private String url_magazine;
	
	private String photo;
	
	
	
	
	
	/**
	 * Leaves every field null. A record built this way needs type, via, total, date, icon and
	 * id_transaksi set before the adapter draws or filters it.
	 */
	public Seldevia(){
		
	}
	
	/**
	 * Arguments are positional and nearly all String, so swapping two of them still compiles and
	 * silently stores values in the wrong fields. Their order differs from the field order: total
	 * comes before date here, and photo sits between url and edisi.
	 */
	public Seldevia(Integer id,String date_submitted,String date_payment,
			String bank,String target_bank,String method,String jenis,String donasi,String status,String id_transaksi,
			String date_transaction,String via,String jenis_transaksi, String jumlah,Integer id_user,String nama, 
			String no_reg,String date_reg,String npwz,String npwp,String nik,String alamat,String telepon,String hp,String fax,
			String email,String alamat_kor,String tempat_lahir,String tanggal_lahir,String gol,
			String pendidikan,String jekel,String bidang,String nm_kantor,String alamat_kantor,
			String tlp_kantor,String zakat,String ket, String date_request, String infaq, String zakat_lain, 
			String address, Integer kode,
			
			String refno, String type, String total, String date, String kodejz, String attachment, String note,Date tanggal,
			String other, String address_corr, String est_date, String est_time, String amil, String contact, String idx,
			String icon,String date_from,String date_to,String month,String total_bulanan,
			
			String url,String photo,String edisi, String tipe, String url_magazine
			
			
			) {
		
		this.refno=refno;
		this.type=type;
		this.date=date;
		this.total=total;
		this.kodejz = kodejz;
		this.attachment = attachment;
		this.note = note;
		// Stores the caller's Date object itself, so later changes to that object show through
		// getTanggal.
		this.tanggal = tanggal;
		this.id = id;
		this.date_submitted = date_submitted;
		this.date_payment = date_payment;
		this.bank = bank;
		this.target_bank = target_bank;
		this.method = method;
		this.jenis = jenis;
		this.donasi = donasi;
		this.status = status;
		this.id_transaksi = id_transaksi;
		this.date_transaction = date_transaction;
		this.via = via;
		this.jenis_transaksi = jenis_transaksi;
		this.jumlah = jumlah;
		this.id_user = id_user;
		this.nama = nama;
		this.no_reg = no_reg;
		this.date_reg = date_reg;
		this.alamat = alamat;
		this.npwz = npwz;
		this.npwp = npwp;
		this.nik = nik;
		this.telepon = telepon;
		this.hp = hp;
		this.fax = fax;
		this.email = email;
		this.alamat = alamat;
		this.alamat_kor = alamat_kor;
		this.tempat_lahir = tempat_lahir;
		this.tanggal_lahir = tanggal_lahir;
		this.gol = gol;
		this.pendidikan = pendidikan;
		this.jekel = jekel;
		this.bidang = bidang;
		this.nm_kantor = nm_kantor;
		this.alamat_kantor = alamat_kantor;
		this.tlp_kantor = tlp_kantor;
		this.zakat = zakat;
		this.ket = ket;
		this.kode = kode;
		this.date_request = date_request;
		this.infaq = infaq;
		this.zakat_lain = zakat_lain;
		this.address = address;
		this.other = other;
		this.address_corr = address_corr;
		this.est_date = est_date;
		this.est_time = est_time;
		this.amil = amil;
		this.contact = contact;
		this.idx = idx;
		this.icon = icon;
		this.date_from = date_from;
		this.date_to = date_to;
		this.month = month;
		this.total_bulanan = total_bulanan;
		this.url = url;
		this.edisi = edisi;
		this.tipe = tipe;
		this.url_magazine = url_magazine;
		this.photo = photo;
		
		
	}
	
	public String getRefno() {
		
		return refno;
	}
	
	public void setRefno(String refno) {
		
		this.refno = refno;
	}
	
	public String getKodejz() {
		
		return kodejz;
	}
	
	public void setKodejz(String kodejz) {
		
		this.kodejz = kodejz;
	}
	
	public String getType() {
	
		return type;
	}
	
	public void setType(String type) {
		
		this.type = type;
	}
	
	public String getDate() {
		
		return date;
	}
	
	public void setDate(String date) {
		
		this.date = date;
	}
	
	/**
	 * Writes the same date field as setDate, not date_reg.
	 */
	public void setDateRegist(String date) {
		
		this.date = date;
	}
	
	/**
	 * Returns the stored Date object itself, so changing it changes this record.
	 */
	public Date getTanggal() {
		
		return tanggal;
	}
	
	public void setTanggal(Date tanggal) {
		
		this.tanggal = tanggal;
	}
	
	public  String getTotal() {
		
		return total ;
	}
	
	/**
	 * No check is made here; a value that Double.parseDouble rejects only fails later, when the
	 * adapter draws the row.
	 */
	public  void setTotal(String total) {
		
		this.total  = total;
	}
	
	public  String getAttachment() {
		
		return attachment ;
	}
	
	public  void setAttachment(String attachment) {
		
		this.attachment  = attachment;
	}

	public  String getNote() {
		
		return note ;
	}
	
	public  void setNote(String note) {
		
		this.note  = note;
	}
	
	/**
	 * May return null when the record was built empty or given a null id.
	 */
	public Integer getId() {
		
		return id;
	}
	
	public  void setId(Integer id) {
		
		this.id  = id;
	}
	
	public  String getDate_submitted() {
		
		return date_submitted;
	}
	
	public  void setDate_submitted(String date_submitted) {
		
		this.date_submitted  = date_submitted;
	}

	public  String getDate_payment() {
		
		return date_payment ;
	}
	
	public  void setDate_payment(String date_payment) {
		
		this.date_payment  = date_payment;
	}
	
	public  String getBank() {
		
		return bank ;
	}
	
	public  void setBank(String bank) {
		
		this.bank  = bank;
	}
	
	public  String getTarget_bank() {
		
		return target_bank ;
	}
	
	public  void setTarget_bank(String target_bank) {
		
		this.target_bank  = target_bank;
	}
	
	public  String getMethod() {
		
		return method ;
	}
	
	public  void setMethod(String method) {
		
		this.method  = method;
	}

	public  String getJenis() {
		
		return jenis ;
	}
	
	public  void setJenis(String jenis) {
		
		this.jenis  = jenis;
	}

	public  String getDonasi() {
		
		return donasi ;
	}
	
	public  void setDonasi(String donasi) {
		
		this.donasi  = donasi;
	}
	
	public  String getStatus() {
		
		return status;
	}
	
	public  void setStatus(String status) {
		
		this.status  = status;
	}

	/**
	 * The adapter's filter lowercases this, so it must be non-null for any record that is
	 * filtered.
	 */
	public  String getId_transaksi() {
		
		return id_transaksi;
	}
	
	public  void setId_transaksi(String id_transaksi) {
		
		this.id_transaksi  = id_transaksi;
	}

	public  String getDate_transaction() {
		
		return date_transaction;
	}
	
	public  void setDate_transaction(String date_transaction) {
		
		this.date_transaction  = date_transaction;
	}
	
	public  String getVia() {
		
		return via;
	}
	
	public  void setVia(String via) {
		
		this.via  = via;
	}

	public  String getJenis_transaksi() {
		
		return jenis_transaksi;
	}
	
	public  void setJenis_transaksi(String jenis_transaksi) {
		
		this.jenis_transaksi  = jenis_transaksi;
	}

	public  String getJumlah() {
		
		return jumlah;
	}
	
	public  void setJumlah(String jumlah) {
		
		this.jumlah  = jumlah;
	}

	/**
	 * Integer, so this may be null, just as getId may.
	 */
	public Integer getId_user() {
		
		return id_user;
	}
	
	public  void setId_user(Integer id_user) {
		
		this.id_user  = id_user;
	}

	public String getNama() {
		
		return nama;
	}
	
	public  void setNama(String nama) {
		
		this.nama  = nama;
	}

	public String getNo_reg() {
		
		return no_reg ;
	}
	
	public  void setNo_reg(String no_reg) {
		
		this.no_reg  = no_reg;
	}

	public String getDate_reg() {
		
		return date_reg;
	}
	
	public  void setDate_reg(String date_reg) {
		
		this.date_reg  = date_reg;
	}

	public String getNpwz() {
		
		return npwz;
	}
	
	public  void setNpwz(String npwz) {
		
		this.npwz  = npwz;
	}

	public String getNpwp() {
		
		return npwp;
	}
	
	public  void setNpwp(String npwp) {
		
		this.npwp  = npwp;
	}
	
	public String getNik() {
		
		return nik;
	}
	
	public  void setNik(String nik) {
		
		this.nik  = nik;
	}
	
	public String getAlamat() {
		
		return alamat;
	}
	
	public  void setAlamat(String alamat) {
		
		this.alamat  = alamat;
	}
	
	public String getTelepon() {
		
		return telepon;
	}
	
	public  void setTelepon(String telepon) {
		
		this.telepon  = telepon;
	}

	public String getHp() {
		
		return hp;
	}
	
	public  void setHp(String hp) {
		
		this.hp  = hp;
	}

	public String getFax() {
		
		return fax;
	}
	
	public  void setFax(String fax) {
		
		this.fax  = fax;
	}

	public String getEmail() {
		
		return email;
	}
	
	public  void setEmail(String email) {
		
		this.email  = email;
	}
	
	public String getAlamat_kor() {
		
		return alamat_kor;
	}
	
	public  void setAlamat_kor(String alamat_kor) {
		
		this.alamat_kor  = alamat_kor;
	}
	
	public String getTempat_lahir() {
		
		return tempat_lahir;
	}
	
	public  void setTempat_lahir(String tempat_lahir) {
		
		this.tempat_lahir  = tempat_lahir;
	}
	
	public String getTanggal_lahir() {
		
		return tanggal_lahir;
	}
	
	public  void setTanggal_lahir(String tanggal_lahir) {
		
		this.tanggal_lahir  = tanggal_lahir;
	}
	
	public String getBidang() {
		
		return bidang;
	}
	
	public  void setBidang(String bidang) {
		
		this.bidang  = bidang;
	}

	public String getPendidikan() {
		
		return pendidikan;
	}
	
	public  void setPendidikan(String pendidikan) {
		
		this.pendidikan  = pendidikan;
	}

	public String getGol() {
		
		return gol;
	}
	
	public  void setGol(String gol) {
		
		this.gol  = gol;
	}
	
	public String getJekel() {
		
		return jekel;
	}
	
	public  void setJekel(String jekel) {
		
		this.jekel  = jekel;
	}
	
	public String getTlp_kantor() {
		
		return tlp_kantor;
	}
	
	public  void setTlp_kantor(String tlp_kantor) {
		
		this.tlp_kantor  = tlp_kantor;
	}
	
	public  String getZakat() {
		
		return zakat;
	}
	
	public  void setZakat(String zakat) {
		
		this.zakat  = zakat;
	}

	/**
	 * Named kantor but backed by the nm_kantor field.
	 */
	public  String getkantor() {
		
		return nm_kantor;
	}
	
	public  void setkantor(String kantor) {
		
		this.nm_kantor  = kantor;
	}

	public  String getKet() {
		
		return ket;
	}
	
	public  void setKet(String ket) {
		
		this.ket  = ket;
	}

	public  String getAlamat_kantor() {
		
		return alamat_kantor;
	}
	
	public  void setAlamat_kantor(String alamat_kantor) {
		
		this.alamat_kantor  = alamat_kantor;
	}
	
	
	/**
	 * Integer, so this may be null; unboxing it to int would throw.
	 */
	public Integer getKode() {
		
		return kode;
	}
	
	public  void setKode(Integer kode) {
		
		this.kode  = kode;
	}
	
	public  String getDate_request() {
		
		return date_request;
	}
	
	public  void setDate_request(String date_request) {
		
		this.date_request  = date_request;
	}
	
	public  String getInfaq() {
		
		return infaq;
	}
	
	public  void setInfaq(String infaq) {
		
		this.infaq  = infaq;
	}
	
	public  String getZakat_lain() {
		
		return zakat_lain;
	}
	
	public  void setZakat_lain(String zakat_lain) {
		
		this.zakat_lain  = zakat_lain;
	}
	
	public  String getAddress() {
		
		return address;
	}
	
	public  void setAddress(String address) {
		
		this.address  = address;
	}
	
	/**
	 * Backed by the other field.
	 */
	public  String getOthers() {
		
		return other;
	}
	
	public  void setOthers(String other) {
		
		this.other  = other;
	}
	
	public  String getAddress_corr() {
		
		return address_corr;
	}
	
	public  void setAddress_corr(String address_corr) {
		
		this.address_corr  = address_corr;
	}
	
	public  String getEstDate() {
		
		return est_date;
	}
	
	public  void setEstDate(String est_date) {
		
		this.est_date  = est_date;
	}
	
	public  String getEstTime() {
		
		return est_time;
	}
	
	public  void setEstTime(String est_time) {
		
		this.est_time  = est_time;
	}
	
	public  String getAmil() {
		
		return amil;
	}
	
	public  void setAmil(String amil) {
		
		this.amil  = amil;
	}
	
	public  String getContact() {
		
		return contact;
	}
	
	public  void setContact(String contact) {
		
		this.contact  = contact;
	}

	public  String getIdx() {
		
		return idx;
	}
	
	public  void setIdx(String idx) {
		
		this.idx  = idx;
	}
	
	public  String getIcon() {
		
		return icon;
	}
	
	/**
	 * Accepts any string; the adapter's icon choice depends only on which keywords the string
	 * contains.
	 */
	public  void setIcon(String icon) {
		
		this.icon  = icon;
	}
	
	/**
	 * Backed by the date_from field.
	 */
	public  String getDateAwal() {
		
		return date_from;
	}
	
	public  void setDateAwal(String dateAwal) {
		
		this.date_from  = dateAwal;
	}
	
	/**
	 * Backed by the date_to field.
	 */
	public  String getDateAkhir() {
		
		return date_to;
	}
	
	public  void setDateAkhir(String dateAkhir) {
		
		this.date_to  = dateAkhir;
	}
	
	public  String getMonth() {
		
		return month;
	}
	
	public  void setMonth(String month) {
		
		this.month  = month;
	}
	
	public  String getTotalBulanan() {
		
		return total_bulanan;
	}
	
	public  void setTotalBulanan(String total_bulanan) {
		
		this.total_bulanan  = total_bulanan;
	}
	
	public  String getUrl() {
		
		return url;
	}
	
	public  void setUrl(String url) {
		
		this.url  = url;
	}
	
	public  String getEdisi() {
		
		return edisi;
	}
	
	public  void setEdisi(String edisi) {
		
		this.edisi  = edisi;
	}
	
	public  String getTipe() {
		
		return tipe;
	}
	
	public  void setTipe(String tipe) {
		
		this.tipe  = tipe;
	}
	
	/**
	 * Backed by url_magazine, which is the constructor's last argument.
	 */
	public  String getUrlMagazine() {
		
		return url_magazine;
	}
	
	public  void setUrlMagazine(String url_magazine) {
		
		this.url_magazine  = url_magazine;
	}
	
	/**
	 * photo comes between url and edisi in the constructor's arguments.
	 */
	public  String getPhoto() {
		
		return photo;
	}
	
	public  void setPhoto(String photo) {
		
		this.photo  = photo;
	}
	

}
