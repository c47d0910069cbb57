/*
 * Reads an NFe XML and a web-service reply into positional string lists and the inherited retWS
 * array, and picks the QR-code consult link for the issuer. lerXMlVendaTellevia parses the
 * document, from a string or from storage when the string is empty, and fills the ret* lists plus
 * the nested listaVendas and listaPag, which callers read by index. armazenarDigestValueEChave and
 * preencherInfoRetWS both write into retWS, which a static method assigns and which is therefore
 * static, so every instance shares the same slots. preencherInfoRetWS returns an environment code
 * that verificarLink takes, and verificarLink reads the issuer's UF from retEnderEmit, so
 * lerXMlVendaTellevia must have run first.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AL;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AM;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.BA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.DF;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ES;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.GO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MG;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MT;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PB;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PI;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RJ;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RN;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.TO;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Inherits retWS, fnRetornarValorTagXML, fnTratarCaracteresEspeciais, retornarValorTag and
 * pesquisarValor from Utils, all used here without qualification.
 */
public class Op_XmlRetorno extends Utils {

    // Impede a leitura de entidades externas durante o parse do XML
    private static final EntityResolver SEM_ENTIDADES_EXTERNAS = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Every external DTD or entity that any of the three parsers here meets resolves to
            // this in-memory reader instead of its systemId, so parsing never opens a file or URL
            // for it.
            return new InputSource(new StringReader(""));
        }
    };
	
	// Listas para preenchimento do cupom
    protected ArrayList<String> retEmit = new ArrayList<String>();
    protected ArrayList<String> retEnderEmit = new ArrayList<String>();
    protected ArrayList<String> retEnderDest = new ArrayList<String>();
    protected ArrayList<String> retDest = new ArrayList<String>();
    /**
     * Scratch list only: each det row is built in it, moved into listaVendas, and then replaced by
     * a new list.
     */
    protected ArrayList<String> retDet = new ArrayList<String>();
    protected ArrayList<String> retImp = new ArrayList<String>();
    /**
     * Scratch list only: each payment row is built here, moved into listaPag, and then replaced.
     */
    protected ArrayList<String> retPag = new ArrayList<String>();
    /**
     * Can be left null after a read, when some pag element has no vTroco.
     */
    protected ArrayList<String> retTroco = new ArrayList<String>();
    /**
     * Holds eleven entries per ide element, in a fixed order set by lerXMlVendaTellevia.
     */
    public ArrayList<String> retIde = new ArrayList<String>();
    protected ArrayList<String> retInfoAdic = new ArrayList<String>();
    /**
     * Receives the text of the qrCode element, the last step of a successful read.
     */
    protected ArrayList<String> retInfNFeSupl = new ArrayList<String>();

    /**
     * One [tPag, vPag] list per payment, in document order.
     */
    protected ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
    /**
     * One list per det element, in document order.
     */
    protected ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();

    /**
     * The infNFe versao attribute of the current read. It is null before any read, and a read
     * resets it to null before parsing, so it never carries a value over from an earlier document.
     */
    protected String strVersaoLayout = null;
    
    protected String getVersaoLayout()
    {
    	return strVersaoLayout;
    }
    
    protected void setVersaoLayout(String strVersaoLayout)
    {
    	this.strVersaoLayout = strVersaoLayout;
    }

    /**
     * Fills retWS[0] with the digest value taken from the QR code and retWS[2] with the access key
     * taken from the infNFe Id. An empty xmlMemoria means the XML is read from strPathXML instead.
     * Any failure, including a null xmlMemoria, is rethrown as TelleviaException carrying the
     * original message.
     */
    public static void armazenarDigestValueEChave(String strPathXML, String xmlMemoria, Context ctx) {


        // The tree is only used to find infNFe. The digest is searched in the raw text.
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
        Document doc = null;
        try {
            // Empty text means the XML is loaded from storage. The fixed card path is tried first,
            // and any failure there, such as a missing file or a parse error, moves on to the
            // SDK-dependent location.
            if (xmlMemoria.equals("")) {
                try {
                    File xmlMap = new File("/storage/extSdCard", strPathXML);
                    doc = builder.build(xmlMap);
                } catch (Exception e) {
                    File xmlMap;
                    // this works for Android 11
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From SDK R on, the file is looked up under IT4R in the app's external
                        // files directory. A failure here is not caught locally and leaves through
                        // the outer catch.
                        xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", strPathXML);
                    } else {
                        // this works for Android 10 and below
                        xmlMap = new File(Environment.getExternalStorageDirectory(), strPathXML);
                    }
                    doc = builder.build(xmlMap);

                }
                // The loaded tree is turned back into text because fnPegarDigValueDoXML searches
                // the XML string, not the tree.
                XMLOutputter xout = new XMLOutputter();
                xmlMemoria = xout.outputString(doc);
            } else {
                doc = builder.build(new StringReader(xmlMemoria));
            }

            Element nfe = doc.getRootElement();
            // The root's namespace is reused for every lookup, so a child in any other namespace
            // is not found.
            Namespace XSI_NAMESPACE = nfe.getNamespace();
            nfe = nfe.getChild("NFe", XSI_NAMESPACE);

            // The root is accepted either as a wrapper around NFe or as NFe itself.
            if (nfe == null) {
                nfe = doc.getRootElement();
            }

            retWS[0] = fnPegarDigValueDoXML(xmlMemoria);
            // Every "NFe" occurrence is removed from Id, so "NFe123" gives "123". A missing infNFe
            // makes this throw NullPointerException, which ends in the catch below.
            retWS[2] = nfe.getChild("infNFe", XSI_NAMESPACE).getAttributeValue("Id").replace("NFe", "");
        } catch (Exception exc) {
            // Only the message survives, so a caller cannot tell a storage miss from a parse error
            // by the exception type.
            throw new TelleviaException(exc.getMessage());
        }
    }

    /**
     * Returns the fixed 56 characters that follow "digVal=" inside the qrCode tag text, or an empty
     * string when the text has no such marker.
     */
    private static String fnPegarDigValueDoXML(String pszXML) {
        // Starts empty so that text without the marker returns "" instead of throwing.
        String pszDigValue = "";
        String pszQRCode = Utils.fnRetornarValorTagXML(pszXML, "qrCode");

        // Adding 7 skips the marker itself. With "x?digVal=..." the marker starts at 2, so the
        // digest spans 9 to 65. When the marker is absent, indexOf gives -1 and this is 6, which
        // the contains check keeps from being used.
        int iInicioDigValue = pszQRCode.indexOf("digVal=") + 7;
        int iFinalDigValue = iInicioDigValue + 56;
        // Fewer than 56 characters after the marker makes substring throw
        // StringIndexOutOfBoundsException.
        if (pszQRCode.contains("digVal="))
            pszDigValue = pszQRCode.substring(iInicioDigValue, iFinalDigValue);

        return pszDigValue;
    }

    /**
     * Rebuilds every list from the given XML. A missing required element, or any parse failure,
     * ends in TelleviaException -52 with a fixed message and the cause is dropped. Lists filled
     * before the failure keep what was read up to that point.
     */
    public void lerXMlVendaTellevia(String pathXml, String xmlMemoria, Context ctx) {
		
		// Limpando as listas definidas abaixo para a leitura das informacoes do XML desejado
    	retIde = new ArrayList<String>();
        // The lists are replaced, not cleared. A reference a caller took from an earlier read
        // keeps the earlier contents.
        retEmit = new ArrayList<String>();
        retEnderEmit = new ArrayList<String>();
        retDest = new ArrayList<String>();
        retEnderDest = new ArrayList<String>();
        retDet = new ArrayList<String>();
        listaVendas = new ArrayList<ArrayList<String>>();
        retImp = new ArrayList<String>();
        retPag = new ArrayList<String>();
        retTroco = new ArrayList<String>();
        listaPag = new ArrayList<ArrayList<String>>();
        retInfoAdic = new ArrayList<String>();
        retInfNFeSupl = new ArrayList<String>();

        setVersaoLayout(null);
		
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
            Document doc = null;

            // Uses isEmpty, so a null xmlMemoria throws NullPointerException here and ends as code
            // -52. The storage lookup order matches armazenarDigestValueEChave.
            if (xmlMemoria.isEmpty()) {
                try {
                    File xmlMap = new File("/storage/extSdCard", pathXml);
                    doc = builder.build(xmlMap);

                } catch (Exception e) {
                    File xmlMap;
                    // this works for Android 11
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From SDK R on, the file comes from IT4R in the app's external files
                        // directory. Earlier versions use the external storage root.
                        xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pathXml);

                    } else {
                        // this works for Android 10 and below
                        xmlMap = new File(Environment.getExternalStorageDirectory(), pathXml);

                    }
                    doc = builder.build(xmlMap);

                }
            } else {
                // In-memory text is parsed directly. No storage location is tried in this branch.
                doc = builder.build(new StringReader(xmlMemoria));
            }

            Element nfe = doc.getRootElement();
            Namespace XSI_NAMESPACE = nfe.getNamespace();
            // Again, the root namespace is the one used for all the lookups below.
            nfe = nfe.getChild("NFe", XSI_NAMESPACE);

            // Caso considere como root a propria tag NFe
            if (nfe == null) {
                nfe = doc.getRootElement();
            }

            // Pegando a versao do layout para se tratar a tag pag conforme esta versao
            setVersaoLayout(nfe.getChild("infNFe", XSI_NAMESPACE).getAttributeValue("versao"));

            // Obtem os dados do emitente
            List<Element> listaEmit = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("emit", XSI_NAMESPACE);
            // Only the first emit is read, and a missing one makes get(0) throw. retEmit ends as
            // [CNPJ, xNome, IE, IM], but xNome is skipped when absent, which moves IE to index 1.
            // CNPJ, IE and IM are stored even when null.
            Element emit = listaEmit.get(0);
            retEmit.add(emit.getChildText("CNPJ", XSI_NAMESPACE));
            if (emit.getChildText("xNome", XSI_NAMESPACE) != null)
                retEmit.add(fnTratarCaracteresEspeciais(emit.getChildText("xNome", XSI_NAMESPACE), 0));

            retEmit.add(emit.getChildText("IE", XSI_NAMESPACE));
            retEmit.add(emit.getChildText("IM", XSI_NAMESPACE));

            // Obtem o endereco do emitente
            List<Element> listaEnderEmit = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("emit", XSI_NAMESPACE).get(0).getChildren("enderEmit", XSI_NAMESPACE);
            // retEnderEmit ends as [xLgr, nro, xBairro, xMun, UF]. xLgr, xBairro and xMun are left
            // out when absent rather than stored as null, which moves UF toward the front.
            // verificarLink reads index 4, so it relies on all five being present.
            Element enderEmit = listaEnderEmit.get(0);
            if(enderEmit.getChildText("xLgr", XSI_NAMESPACE) != null)
            	retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xLgr", XSI_NAMESPACE), 0));
            
            retEnderEmit.add(enderEmit.getChildText("nro", XSI_NAMESPACE));
            
            if (enderEmit.getChildText("xBairro", XSI_NAMESPACE) != null)
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xBairro", XSI_NAMESPACE), 0));
            
            if (enderEmit.getChildText("xMun", XSI_NAMESPACE) != null)
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xMun", XSI_NAMESPACE), 0));
            
            retEnderEmit.add(enderEmit.getChildText("UF", XSI_NAMESPACE));

            // Lista de det
              List<Element> listaDet = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("det", XSI_NAMESPACE);
              // Builds one row per det as [cProd, xProd, qCom, uCom, vUnCom, infAdProd]. xProd is
              // skipped when absent. infAdProd is read from det rather than prod and is stored as
              // null when absent. A document with no det leaves listaVendas empty.
              for (Element eDet : listaDet) {
            	  // A det without prod makes the next line throw NullPointerException, and the
            	  // read ends as -52.
            	  Element eDetLista = eDet.getChild("prod", XSI_NAMESPACE);
                  retDet.add(eDetLista.getChildText("cProd", XSI_NAMESPACE));

                  if(eDetLista.getChildText("xProd", XSI_NAMESPACE) != null)
                      retDet.add(fnTratarCaracteresEspeciais(eDetLista.getChildText("xProd", XSI_NAMESPACE), 0));
                  
                  retDet.add(eDetLista.getChildText("qCom", XSI_NAMESPACE));
                  retDet.add(eDetLista.getChildText("uCom", XSI_NAMESPACE));
                  retDet.add(eDetLista.getChildText("vUnCom", XSI_NAMESPACE));
                  retDet.add(eDet.getChildText("infAdProd", XSI_NAMESPACE));
                  listaVendas.add(retDet);
                  // A fresh list per row keeps the rows from sharing one list. After the loop,
                  // retDet is left empty.
                  retDet = new ArrayList<String>();
              }

              // Obtem os dados de ICMSTot (Obrigatorio)
              List<Element> lista_totaliza = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("total", XSI_NAMESPACE).get(0).getChildren("ICMSTot", XSI_NAMESPACE);
              Element listaTotaliza;
              // total and ICMSTot are required. Without them, get(0) throws and the read fails
              // with -52.
              listaTotaliza = lista_totaliza.get(0);
              // retImp positions 0 to 5 are vDesc, vOutro, vProd, vNF, vICMS and vTotTrib, with
              // null stored where a child is absent.
              retImp.add(listaTotaliza.getChildText("vDesc", XSI_NAMESPACE));
              retImp.add(listaTotaliza.getChildText("vOutro", XSI_NAMESPACE));
              retImp.add(listaTotaliza.getChildText("vProd", XSI_NAMESPACE));
              retImp.add(listaTotaliza.getChildText("vNF", XSI_NAMESPACE));
              retImp.add(listaTotaliza.getChildText("vICMS", XSI_NAMESPACE));
              retImp.add(listaTotaliza.getChildText("vTotTrib", XSI_NAMESPACE));

              // Obtem os dados de ISSQNtot (Facultativo)
              lista_totaliza = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("total", XSI_NAMESPACE).get(0).getChildren("ISSQNtot", XSI_NAMESPACE);
              // vServ is appended as the seventh entry only when ISSQNtot exists, so retImp holds
              // six or seven entries.
              if(!lista_totaliza.isEmpty()){
            	  listaTotaliza = lista_totaliza.get(0);
            	  retImp.add(listaTotaliza.getChildText("vServ", XSI_NAMESPACE));
              }
              
              // Lista de pag
          List<Element> lista_pgto = null;

          // Se a versão do layout é 4, a tag detPag fica abaixo da tag pag
          if (getVersaoLayout().matches("4\\.?00"))
          {
              // Runs for versao "4.00" or "400", since matches needs the whole string to fit.
              // Payments are then the detPag children of the first pag only. A null versao throws
              // NullPointerException at the test above, and the read fails with -52.
              lista_pgto = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("pag", XSI_NAMESPACE).get(0).getChildren("detPag", XSI_NAMESPACE);
          }
              else
          {
              // In any other version, each pag element itself is one payment carrying tPag and
              // vPag.
              lista_pgto = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("pag", XSI_NAMESPACE);
          }
              // Each payment becomes [tPag, vPag] in listaPag, and either value is null when its
              // child is absent.
              for (Element ePag : lista_pgto) {
                  retPag.add(ePag.getChildText("tPag", XSI_NAMESPACE));
                  retPag.add(ePag.getChildText("vPag", XSI_NAMESPACE));
                  listaPag.add(retPag);
                  retPag = new ArrayList<String>();
              }

              // Lista de troco - (Facultativo)

              List<Element> lista_troco = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("pag", XSI_NAMESPACE);
              // vTroco is read directly under pag in every layout version. Each pag with vTroco
              // appends it to retTroco, and a pag without it sets retTroco to null. With one pag,
              // the result is either [vTroco] or null, so callers must allow null.
              for (Element eTroco : lista_troco) {
                  if(eTroco.getChildText("vTroco", XSI_NAMESPACE) != null)
                  {
                      retTroco.add(eTroco.getChildText("vTroco", XSI_NAMESPACE));
                  }
                  else
                      retTroco = null;
              }

              // Obtem a lista de ide
              List<Element> lista_ide = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("ide", XSI_NAMESPACE);
              // Positions 0 to 10 are cNF, nNF, dhEmi, tpAmb, cUF, mod, serie, tpEmis, cDV, cDV
              // and tpAmb. cDV sits at 8 and 9 and tpAmb at 3 and 10, and readers index into this
              // order. A second ide would append eleven more entries.
              for (Element eIde : lista_ide) {
                  retIde.add(eIde.getChildText("cNF", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("nNF", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("dhEmi", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("tpAmb", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("cUF", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("mod", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("serie", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("tpEmis", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("cDV", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("cDV", XSI_NAMESPACE));
                  retIde.add(eIde.getChildText("tpAmb", XSI_NAMESPACE));
              }

              // Lista de infAdic

              List<Element> lista_info = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("infAdic", XSI_NAMESPACE);
              // Only infCpl text is kept, one entry per infAdic that has it. With no infAdic, the
              // list stays empty.
              for (Element eInfo : lista_info) {
                  if (eInfo.getChildText("infCpl", XSI_NAMESPACE) != null)
                  {
                      retInfoAdic.add(fnTratarCaracteresEspeciais(eInfo.getChildText("infCpl", XSI_NAMESPACE), 0));
                  }
              }


              // Lista de dest

              List<Element> lista_dest = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("dest", XSI_NAMESPACE);
              // Appends [CPF, CNPJ, idEstrangeiro, xNome]. The first three are stored even when
              // null so their positions hold, while xNome is added only when present. With no
              // dest, retDest stays empty.
              for (Element eDest : lista_dest) {
                  retDest.add(eDest.getChildText("CPF", XSI_NAMESPACE));
                  retDest.add(eDest.getChildText("CNPJ", XSI_NAMESPACE));
                  retDest.add(eDest.getChildText("idEstrangeiro", XSI_NAMESPACE));
                  if (eDest.getChildText("xNome", XSI_NAMESPACE) != null)
                      retDest.add(fnTratarCaracteresEspeciais(eDest.getChildText("xNome", XSI_NAMESPACE), 0));
              }

              // Obtem o endereco de destino (Parte Opcional, so lido se existir a tag dest)
              if (lista_dest.size() > 0) {
                  // Only the first dest's enderDest is read. It gives [xLgr, nro, xBairro, xMun,
                  // UF, CEP], with xLgr, xBairro and xMun skipped when absent. Without enderDest,
                  // the list stays empty.
                  List<Element> listaEnderDest = nfe.getChildren("infNFe", XSI_NAMESPACE).get(0).getChildren("dest", XSI_NAMESPACE).get(0).getChildren("enderDest", XSI_NAMESPACE);
                  if (listaEnderDest.size() > 0) {
                      Element enderDest = listaEnderDest.get(0);
                      if (enderDest.getChildText("xLgr", XSI_NAMESPACE) != null)
                          retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xLgr", XSI_NAMESPACE), 0));
                      retEnderDest.add(enderDest.getChildText("nro", XSI_NAMESPACE));
                      if (enderDest.getChildText("xBairro", XSI_NAMESPACE) != null)
                          retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xBairro", XSI_NAMESPACE), 0));
                      if (enderDest.getChildText("xMun", XSI_NAMESPACE) != null)
                          retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xMun", XSI_NAMESPACE), 0));
                      retEnderDest.add(enderDest.getChildText("UF", XSI_NAMESPACE));
                      retEnderDest.add(enderDest.getChildText("CEP", XSI_NAMESPACE));
                  }
              }

              // Obtem o QR Code do XML para impressao no cupom
              Element qrCode = null;
              // infNFeSupl must exist in the root namespace. Otherwise the chained getChild below
              // throws and the read fails with -52.
              Element infNFeSupl = null;

              // Primeiro tenta a tag qrCode sem namespace
              qrCode = nfe.getChild("infNFeSupl", XSI_NAMESPACE).getChild("qrCode");
              // getChild without a namespace matches only a qrCode in no namespace. When there is
              // none, the qrCode in the root namespace is tried.
              if (qrCode != null)
              {
                  retInfNFeSupl.add(qrCode.getText());
              }
          else
              {
                  infNFeSupl = nfe.getChildren("infNFeSupl", XSI_NAMESPACE).get(0);
                  // If neither lookup finds a qrCode, get(0) throws IndexOutOfBoundsException and
                  // the read ends as -52.
                  qrCode = infNFeSupl.getChildren("qrCode", XSI_NAMESPACE).get(0);
                  if (qrCode != null) {
                      retInfNFeSupl.add(qrCode.getText());
                  }
              }
        } catch (Exception e) {
            // Required elements that are absent reach this point as NullPointerException or
            // IndexOutOfBoundsException from the chained lookups.
            throw new TelleviaException(-52, "Erro ao ler XML de retorno");
        }
	}

    /**
     * Parses the reply into retWS and returns an environment code for verificarLink. The code is 1
     * or 2 from the DocXMLDownload host, the tpAmb value, a configured value, 3 when the reply
     * needed wrapping, or 0 when none of these tags appears. Slots not matched in the reply keep
     * whatever value retWS already held.
     */
    public int preencherInfoRetWS(String strBufferRetornoWS, Context ctx) throws TelleviaException {
        int iIndexInicial;
        int iIndexFinal;
        int iTipoAmbiente = 0;

        try {
            // Verificando o inicio e o fim de um resultado positivo
            if (strBufferRetornoWS.trim().contains("<Documento>")) {
                // Only the first Documento block is kept. The +12 is the length of "</Documento>",
                // so the closing tag is included: for "<x><Documento>a</Documento>", the start is
                // 3 and the end is 27.
                iIndexInicial = strBufferRetornoWS.indexOf("<Documento>");
                iIndexFinal = strBufferRetornoWS.indexOf("</Documento>") + 12;

                // Pegar apenas a tag DOCUMENTO do buffer
                if (iIndexInicial != -1 && iIndexFinal != -1)
                    strBufferRetornoWS = strBufferRetornoWS.substring(iIndexInicial, iIndexFinal);
            }

            try {
                SAXBuilder builder = new SAXBuilder();
                builder.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
                // A JDOMException here, for example from text holding several top-level elements,
                // moves to the wrapping fallback below. Other exceptions go to the outer catch.
                Document doc = builder.build(new StringReader(strBufferRetornoWS));

                // Chegar a tag infProt
                Element elementMigrate = doc.getRootElement();
                Namespace XSI_namespace = elementMigrate.getNamespace();

                // A Documento root is scanned directly, and a protNFe root is scanned at its
                // infProt child.
                if (!elementMigrate.getName().equals("Documento")) {
                    if (elementMigrate.getName().equals("protNFe")) {
                        elementMigrate = elementMigrate.getChild("infProt", XSI_namespace);
                    }
                    else {
                        // Any other root must contain protNFe with an infProt child. A missing one
                        // throws NullPointerException, reported as -1.
                        elementMigrate = elementMigrate.getChild("protNFe", XSI_namespace).getChild("infProt", XSI_namespace);
                    }
                }

                // Only direct children are scanned. Each name pair covers both reply shapes, and a
                // later match overwrites an earlier one in the same slot.
                List<Element> lista = elementMigrate.getChildren();
                //buscar Tag
                for (Element e : lista) {

                    if (e.getName().equals("DocDigestValue") || e.getName().equals("digVal")) {
                        retWS[0] = e.getText();
                    }
                    else if (e.getName().equals("DocProtocolo") || e.getName().equals("nProt")) {
                        retWS[1] = e.getText();
                    }
                    else if (e.getName().equals("DocChaAcesso") || e.getName().equals("chNFe")) {
                        retWS[2] = e.getText();
                    }
                    else if ((e.getName().equals("DocDhAut")) || (e.getName().equals("dhRecbto")) || (e.getName().equals("Resumo"))) {
                        retWS[3] = e.getText();
                        // When this element's text is empty, the DocDataEmissao child is used
                        // instead, and that is null if the child is absent.
                        if ("".equals(retWS[3]))
                            retWS[3] = e.getChildText("DocDataEmissao");
                    }
                    else if (e.getName().equals("Situacao") || e.getName().equals("xMotivo") || e.getName().equals("DocSitDescricao")) {
                        // The SitDescricao child is preferred, and the element's own text is used
                        // when the child is missing or empty.
                        String tag = e.getChildText("SitDescricao");
                        if (tag == null || "".equals(tag))
                            tag = e.getText();
                        retWS[5] = tag;
                    }
                    else if (e.getName().equals("DocXMLDownload")) {
                        String linkAmb = e.getText();
                        // The code is 1 or 2 depending on which of the two hosts the link
                        // contains. Any other link takes the configured value, and non-numeric
                        // text there throws NumberFormatException, reported as -1.
                        if (linkAmb.contains("https://app.invoicy.com.br"))
                            iTipoAmbiente = 1;
                        else if (linkAmb.contains("https://homolog.invoicy.com.br"))
                            iTipoAmbiente = 2;
                        else
                            iTipoAmbiente = Integer.valueOf(pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1, ctx));
                    }
                    else if (e.getName().equals("tpAmb")) {
                        // tpAmb is parsed as an integer, and text that is not a number ends in the
                        // outer catch as -1.
                        iTipoAmbiente = Integer.valueOf(e.getText());
                    }
                    else if (e.getName().equals("MensagemSefaz")) {
                        // Either value is null when its child is absent.
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
            }
            // Para tratar más formações vindas na string
            catch (JDOMException exc) {
                // Wrapping the buffer in a single migrate root lets a fragment with several
                // top-level elements parse. If this parse fails too, the exception goes to the
                // outer catch.
                SAXBuilder bldr = new SAXBuilder();
                bldr.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
                Document doc1 = bldr.build(new StringReader("<migrate>" + strBufferRetornoWS + "</migrate>"));

                // Chegar a tag infProt
                Element element_migrate = doc1.getRootElement();

                char[] pszChaveAcesso = new char[100];

                // In this path, the access key comes from the NFCE\ChaveAcesso setting, not from
                // the reply.
                retornarValorTag("NFCE\\ChaveAcesso", pszChaveAcesso, 1, ctx);
                retWS[2] = String.valueOf(pszChaveAcesso).trim();

                List<Element> lista = element_migrate.getChildren();
                // No digest or date is read in this path, so retWS[0] and retWS[3] keep their
                // earlier values.
                for (Element e : lista) {
                    if (e.getName().equals("DocProtocolo")) {
                        retWS[1] = e.getText();
                    } else if (e.getName().equals("LinkXML")) {
                        retWS[4] = e.getText();
                    } else if (e.getName().equals("Situacao")) {
                        // retWS[5] becomes null when SitDescricao is absent, and the status check
                        // below then throws, reported as -1.
                        retWS[5] = e.getChildText("SitDescricao");
                    }
                    else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
                // 3 tells verificarLink to return the LinkXML value stored in retWS[4].
                iTipoAmbiente = 3;
            }

            // Any non-empty status fails unless it contains one of the accepted phrases. For
            // example, an empty status or "Autorizado o uso da NFC-e" returns normally, while any
            // other text is thrown with that text as the message.
            if (!retWS[5].equals("") && !retWS[5].contains("Documento pendente") && !retWS[5].contains("Servico em Operacao") && !retWS[5].contains("Autorizado o uso da NF-e") && !retWS[5].contains("Autorizado o uso da NFC-e") && !retWS[5].contains("Cancelamento de NF-e homologado") && !retWS[5].contains("Cancelamento de NFC-e homologado"))
                throw new TelleviaException(-1, retWS[5]);
        }
        catch (Exception e) {
            // This also rewraps the TelleviaException thrown just above, so callers always see code
            // -1.
            throw new TelleviaException(-1, e.getMessage());
        }
        // The result is 0 when the main path found neither DocXMLDownload nor tpAmb.
        return iTipoAmbiente;
    }

    /**
     * Returns retWS[4] for 3, the production getter for 1, and the homologation getter for any
     * other value. An unknown sigla returns null. retEnderEmit must already be filled by
     * lerXMlVendaTellevia.
     */
    protected String verificarLink(int tipoAmb) throws TelleviaException {

    	// Obtendo o objeto que contem o link, a sigla do estado e demais informacoes pertinentes ao emissor, atraves do uso do padrao Singleton
        // Atraves da sigla, sera possivel obter o link para a consulta do QRCode, de acordo com o estado que foi definido pelo usuario
        if(tipoAmb == 3) // Pega o endereço do xml que vem na resposta do WS
        {
            // retWS is written only by the fallback path, so after a reply without LinkXML this
            // returns whatever the slot held before, possibly null.
            return retWS[4];
        }

        // Index 4 is the UF only when xLgr, xBairro and xMun were all present. With fewer than
        // five entries, get throws IndexOutOfBoundsException, which this method does not catch.
        String sigla = retEnderEmit.get(4);

        // A tipoAmb of 0, the result when the reply carried no environment tag, falls to the else
        // branch.
        if (tipoAmb == 1)
        {
            if(sigla.equals("AC")){
                // Each branch fetches a fixed Objetos.getInstance index, starting at 46 for "AC"
                // and rising by one per branch to 72 for "TO", and casts it to the class of the
                // same name. Index and class must stay paired, or the cast throws
                // ClassCastException.
                AC objAC =(AC)Objetos.getInstance(46);
                return objAC.getProdAC();
            }
            else if(sigla.equals("AL")) {
                AL objAL = (AL) Objetos.getInstance(47);
                return objAL.getProdAL();
            }
            else if(sigla.equals("AP")) {
                AP objAP = (AP) Objetos.getInstance(48);
                return objAP.getProdAP();
            }
            else if(sigla.equals("AM")) {
                AM objAM = (AM) Objetos.getInstance(49);
                return objAM.getProdAM();
            }
            else if(sigla.equals("BA")) {
                BA objBA = (BA) Objetos.getInstance(50);
                return objBA.getProdBA();
            }
            else if(sigla.equals("CE")) {
                CE objCE = (CE) Objetos.getInstance(51);
                return objCE.getProdCE();
            }
            else if(sigla.equals("DF")) {
                DF objDF = (DF) Objetos.getInstance(52);
                return objDF.getProdDF();
            }
            else if(sigla.equals("ES")) {
                ES objES = (ES) Objetos.getInstance(53);
                return objES.getProdES();
            }
            else if(sigla.equals("GO")) {
                GO objGO = (GO) Objetos.getInstance(54);
                return objGO.getProdGO();
            }
            else if(sigla.equals("MA")) {
                MA objMA = (MA) Objetos.getInstance(55);
                return objMA.getProdMA();
            }
            else if(sigla.equals("MT")) {
                MT objMT = (MT) Objetos.getInstance(56);
                return objMT.getProdMT();
            }
            else if(sigla.equals("MS")) {
                MS objMS = (MS) Objetos.getInstance(57);
                return objMS.getProdMS();
            }
            else if(sigla.equals("MG")) {
                MG objMG = (MG) Objetos.getInstance(58);
                return objMG.getProdMG();
            }
            else if(sigla.equals("PR")) {
                PR objPR = (PR) Objetos.getInstance(59);
                return objPR.getProdPR();
            }
            else if(sigla.equals("PB")) {
                PB objPB = (PB) Objetos.getInstance(60);
                return objPB.getProdPB();
            }
            else if(sigla.equals("PA")) {
                PA objPA = (PA) Objetos.getInstance(61);
                return objPA.getProdPA();
            }
            else if(sigla.equals("PE")) {
                PE objPE = (PE) Objetos.getInstance(62);
                return objPE.getProdPE();
            }
            else if(sigla.equals("PI")) {
                PI objPI = (PI) Objetos.getInstance(63);
                return objPI.getProdPI();
            }
            else if(sigla.equals("RJ")) {
                RJ objRJ = (RJ) Objetos.getInstance(64);
                return objRJ.getProdRJ();
            }
            else if(sigla.equals("RN")) {
                RN objRN = (RN) Objetos.getInstance(65);
                return objRN.getProdRN();
            }
            else if(sigla.equals("RS")) {
                RS objRS = (RS) Objetos.getInstance(66);
                return objRS.getProdRS();
            }
            else if(sigla.equals("RO")) {
                RO objRO = (RO) Objetos.getInstance(67);
                return objRO.getProdRO();
            }
            else if(sigla.equals("RR")) {
                RR objRR = (RR) Objetos.getInstance(68);
                return objRR.getProdRR();
            }
            else if(sigla.equals("SC")) {
                SC objSC = (SC) Objetos.getInstance(69);
                return objSC.getProdSC();
            }
            else if(sigla.equals("SE")) {
                SE objSE = (SE) Objetos.getInstance(70);
                return objSE.getProdSE();
            }
            else if(sigla.equals("SP")) {
                SP objSP = (SP) Objetos.getInstance(71);
                return objSP.getProdSP();
            }
            else if(sigla.equals("TO")) {
                TO objTO = (TO) Objetos.getInstance(72);
                return objTO.getProdTO();
            }
        }
        else
        {
            // Same index-to-class pairs as the Prod branch, each returning its Homo getter
            // instead.
            if(sigla.equals("AC")){
                AC objAC =(AC)Objetos.getInstance(46);
                return objAC.getHomoAC();
            }
            else if(sigla.equals("AL")) {
                AL objAL = (AL) Objetos.getInstance(47);
                return objAL.getHomoAL();
            }
            else if(sigla.equals("AP")) {
                AP objAP = (AP) Objetos.getInstance(48);
                return objAP.getHomoAP();
            }
            else if(sigla.equals("AM")) {
                AM objAM = (AM) Objetos.getInstance(49);
                return objAM.getHomoAM();
            }
            else if(sigla.equals("BA")) {
                BA objBA = (BA) Objetos.getInstance(50);
                return objBA.getHomoBA();
            }
            else if(sigla.equals("CE")) {
                CE objCE = (CE) Objetos.getInstance(51);
                return objCE.getHomoCE();
            }
            else if(sigla.equals("DF")) {
                DF objDF = (DF) Objetos.getInstance(52);
                return objDF.getHomoDF();
            }
            else if(sigla.equals("ES")) {
                ES objES = (ES) Objetos.getInstance(53);
                return objES.getHomoES();
            }
            else if(sigla.equals("GO")) {
                GO objGO = (GO) Objetos.getInstance(54);
                return objGO.getHomoGO();
            }
            else if(sigla.equals("MA")) {
                MA objMA = (MA) Objetos.getInstance(55);
                return objMA.getHomoMA();
            }
            else if(sigla.equals("MT")) {
                MT objMT = (MT) Objetos.getInstance(56);
                return objMT.getHomoMT();
            }
            else if(sigla.equals("MS")) {
                MS objMS = (MS) Objetos.getInstance(57);
                return objMS.getHomoMS();
            }
            else if(sigla.equals("MG")) {
                MG objMG = (MG) Objetos.getInstance(58);
                return objMG.getHomoMG();
            }
            else if(sigla.equals("PR")) {
                PR objPR = (PR) Objetos.getInstance(59);
                return objPR.getHomoPR();
            }
            else if(sigla.equals("PB")) {
                PB objPB = (PB) Objetos.getInstance(60);
                return objPB.getHomoPB();
            }
            else if(sigla.equals("PA")) {
                PA objPA = (PA) Objetos.getInstance(61);
                return objPA.getHomoPA();
            }
            else if(sigla.equals("PE")) {
                PE objPE = (PE) Objetos.getInstance(62);
                return objPE.getHomoPE();
            }
            else if(sigla.equals("PI")) {
                PI objPI = (PI) Objetos.getInstance(63);
                return objPI.getHomoPI();
            }
            else if(sigla.equals("RJ")) {
                RJ objRJ = (RJ) Objetos.getInstance(64);
                return objRJ.getHomoRJ();
            }
            else if(sigla.equals("RN")) {
                RN objRN = (RN) Objetos.getInstance(65);
                return objRN.getHomoRN();
            }
            else if(sigla.equals("RS")) {
                RS objRS = (RS) Objetos.getInstance(66);
                return objRS.getHomoRS();
            }
            else if(sigla.equals("RO")) {
                RO objRO = (RO) Objetos.getInstance(67);
                return objRO.getHomoRO();
            }
            else if(sigla.equals("RR")) {
                RR objRR = (RR) Objetos.getInstance(68);
                return objRR.getHomoRR();
            }
            else if(sigla.equals("SC")) {
                SC objSC = (SC) Objetos.getInstance(69);
                return objSC.getHomoSC();
            }
            else if(sigla.equals("SE")) {
                SE objSE = (SE) Objetos.getInstance(70);
                return objSE.getHomoSE();
            }
            else if(sigla.equals("SP")) {
                SP objSP = (SP) Objetos.getInstance(71);
                return objSP.getHomoSP();
            }
            else if(sigla.equals("TO")) {
                TO objTO = (TO) Objetos.getInstance(72);
                return objTO.getHomoTO();
            }
        }
        // equals is case-sensitive, so a lower-case sigla such as "sp" also reaches this point. A
        // null sigla throws NullPointerException at the first comparison instead.
        return null;
    }
}
