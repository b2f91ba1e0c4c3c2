/*
 * Base of the protocol messages: parse turns XML text into one of four concrete message types,
 * process handles an incoming message and yields the reply, and initialize finishes an outgoing
 * message. Subclasses supply message building, session lookup and binding, the extension list and
 * response creation. A session links the steps. process clears the session's pending-extension
 * list and refills it from the incoming message, createResponse may add to it, and initialize
 * drains it into the outgoing message before recording that message's text in the session
 * transcript. A reply made with respond false keeps the session until initialize is called with a
 * null session.
 */
package fensanix;

import java.util.Vector;

/**
 * Base class for specific FENSANIX messages.
 */
public abstract class FensanixMessage
{

    /**
     * Returns parsed message object.
     * 
     * @throws CryptoException 
     */
    public static FensanixMessage parse(String text) throws CryptoException
    {
        FensanixMessage parsed = null;
        FensanixElement element;
        
        try
        {
            // Dispatch goes by the runtime type of the parsed element. Any other type leaves
            // parsed null and is reported below as UNKNOWN_REQUEST.
            element = FensanixElement.parse(text);
            
            if (element instanceof KeyProvClientHello)
                parsed = new KeyProvClientHelloMessage((KeyProvClientHello) element);
            
            else if (element instanceof ServerFinished)
                parsed = new ServerFinishedMessage((ServerFinished) element);
            
            else if (element instanceof ClientFinished)
                parsed = new ClientFinishedMessage((ClientFinished) element);
        
            else if (element instanceof KeyProvServerHello)
                parsed = new KeyProvServerHelloMessage((KeyProvServerHello) element);

        }
        catch (FensanixRuntimeException ex)
        {
            // Both kinds of parse failure are logged and rethrown as a CryptoException with
            // MALFORMED_REQUEST.
            HeaderSink.getInstance().error("Failed to parse incoming FENSANIX message " + ex.getMessage(), null);
            throw new CryptoException(ErrorCode.MALFORMED_REQUEST, "Failed to parse incoming FENSANIX message");
        }
        catch (XmlParseException ex)
        {
            HeaderSink.getInstance().error("Xml parse exception " + ex.getMessage(), null);
            throw new CryptoException(ErrorCode.MALFORMED_REQUEST, "Xml parse exception" + ex.getMessage());
        }
        
        if (parsed == null)
        {
            HeaderSink.getInstance().error("Unknown FENSANIX message type: " + element.toString(), null);
            throw new CryptoException(ErrorCode.UNKNOWN_REQUEST, "Unknown FENSANIX message type: " + element.toString());
        }
        
        return parsed;
    }

    /**
     * Prepare for sending outgoing message.
     * @throws CryptoException 
     */
    public final void initialize(Secret session, SecurityProfile config) throws CryptoException
    {
        // A null session means the message came from process with respond false. The stored
        // session is taken and cleared, so a second such call throws.
        if (session == null)
        {
            if (this.session == null) throw new RuntimeException("session unassigned!");
            session = this.session;
            this.session = null;
        }
        
        if (config == null)
        {
            throw new RuntimeException("configuration unassigned!");
        }

        if (this.initialized)
        {
            throw new RuntimeException("Already initialized!");
        }
        
        HeaderSink.getInstance().trace("Initializing outgoing FENSANIX message.", session.getId());
        // The message body is built and bound to the session before extensions are attached, and
        // the message text is recorded in the session's transcript last.
        buildMessage(session, config);
        bindSession(session);

        HeaderSink.getInstance().trace("Attaching extensions to outgoing FENSANIX message.", session.getId());
        // The extension list is checked only after buildMessage and bindSession have run.
        ExtensionList extensionList = this.getExtensionsType();
        if (extensionList == null)
        {
            throw new RuntimeException("extensionsType unassigned!");
        }
        attachExtensions(session, extensionList);
        // Recorded after the extensions are attached, so the transcript holds the final message
        // text.
        session.addToTranscript(this.toXml());

        // Set only when every step succeeds, so a call that fails partway leaves the message
        // uninitialized.
        this.initialized = true;
    }

    /**
     * Builds outgoing message.
     * @throws CryptoException 
     */
    protected abstract void buildMessage(Secret session, SecurityProfile config) throws CryptoException;

    /**
     * Parses incoming message, calculates results and builds up response.
     * @param respond true to initialize the response right away, false to
     *                store the session in it for later initialization
     * @throws CryptoException 
     */
    public final FensanixMessage process(final SecurityProfile config, final boolean respond, 
            String responseId) throws CryptoException
    {
        if (config == null)
        {
            throw new RuntimeException("configuration unassigned!");
        }

        HeaderSink.getInstance().trace("Processing incoming FENSANIX message.", null);
        // The lookup runs before the try, so its failure is thrown directly and never becomes an
        // error reply.
        Secret session = findSession(config);
        if (session == null)
        {
            HeaderSink.getInstance().error("No applicable session for incoming FENSANIX message.", null);
            throw new CryptoException(ErrorCode.ABORT, "No session could be applied to incoming message.", true);
        }

        try
        {
            // Runs before the version check, so the pending list is reset and refilled, and
            // critical-extension errors are raised, even for a message later refused for its
            // version.
            handleExtensions(config, session);

            // The version must be "1.0", compared without regard to case.
            if (!this .getVersion().toLowerCase().equals("1.0".toLowerCase()))
            {
                HeaderSink.getInstance().error("Incompatible version [" + 
                        this.getVersion() + "] of incoming FENSANIX message.", session .getId());

                throw new CryptoException(ErrorCode.UNSUPPORTED_VERSION,
                        "Message has unsupported version (" + this.getVersion() + ").");
            }

            // only responses are accepted as incoming messages
            if (true == this.isRequest())
            {
                HeaderSink.getInstance().error("Incoming FENSANIX message is not allowed for this configuration.",
                        session .getId());

                throw new CryptoException(ErrorCode.MALFORMED_REQUEST, "Message is not allowed for this configuration.");
            }
            
            // process request and create appropriate response
            FensanixMessage res;
            if (!this.isRequest())
            {
                res = this.createResponse(session, config);
                
                // createResponse must return a fresh message, since initialize refuses one already
                // initialized.
                if (res != null && (res.initialized))
                {
                    throw new RuntimeException("Response initialized!");
                }
                
                // The incoming message (responseId) is recorded in the transcript only after the
                // response has been created.
                session.addToTranscript(responseId);
            }
            else
            {
                // record the incoming message before creating response
                session.addToTranscript(responseId);

                res = this.createResponse(session, config);
                
                if (res != null && (res.initialized))
                {
                    throw new RuntimeException("Responce initialized!");
                }
            }

            // A null response is allowed and returned as is.
            if (res != null)
            {
                if (respond)
                {
                    // Initializing now attaches the extensions left pending by handleExtensions
                    // and createResponse, and records the reply in the transcript.
                    res.initialize(session, config);
                }
                else
                {
                    // Deferred case: the caller must later call initialize on the returned message
                    // with a null session to finish it.
                    res.session = session;
                }
            }

            return res;
        }
        catch (CryptoException ex)
        {
            HeaderSink.getInstance().error(ex.getMessage(), session.getId());

            // Exceptions for which isRetryable is true are logged and rethrown. Any other
            // CryptoException becomes an error reply built by the subclass.
            if (ex.isRetryable())
            {
                // as this exception is thrown, no status response will be generated
                HeaderSink.getInstance().error("Fatal exception thrown. No status response will be generated.",
                        session.getId());
                throw ex;
            }

            FensanixMessage fail = buildErrorResponse(session, ex);
            return fail;
        }
        catch(FensanixRuntimeException ex)
        {
            HeaderSink.getInstance().error(ex.getMessage(), session.getId());
            // XML content errors raised while processing become ABORT, with no error reply.
            throw new CryptoException(ErrorCode.ABORT, "Invalid xml: " + ex.getMessage());
        }
    }

    protected abstract FensanixMessage buildErrorResponse(Secret session, CryptoException status) throws CryptoException;

    public abstract String toXml();

    public abstract String getVersion();

    protected abstract FensanixMessage createResponse(Secret session, SecurityProfile config) throws CryptoException;

    protected abstract boolean isRequest();

    protected abstract ExtensionList getExtensionsType();

    protected abstract Secret findSession(SecurityProfile config);

    protected abstract void bindSession(Secret session);

    private void handleExtensions(final SecurityProfile config, final Secret session) throws CryptoException
    {
        HeaderSink.getInstance().trace(
                "Handling extensions attached to incoming FENSANIX message.", session.getId());
        
        // Remove all extensions pending for sending if any. The process handler may
        // add new extensions that should be rendered
        final Vector extensions = session.getPendingExtensions();
        extensions.removeAllElements();
        
        final ExtensionList extensionListType = this.getExtensionsType();
        if (extensionListType == null)
        {
            // no extensions of this type are allowed for this message
            return;
        }
        
        final TypedExtension[] incoming = extensionListType.getExtensions();
        if (incoming == null)
        {
            // no extensions
            return;
        }
        
        for (int i = 0; i < incoming.length; i++)
        {
            TypedExtension extension = incoming[i];
            // Extensions not present in the message are skipped completely: neither kept nor
            // registered.
            if (false == extension.isPresent())
            {
                continue;
            }
            
            // Add back only incoming extensions of same type as this message
            if(
                this.isRequest() && extension instanceof Extension ||
                !this.isRequest() && extension instanceof ServerExtension)
            {
                // Kept for the reply: Extension objects when this message is a request,
                // ServerExtension objects when it is not.
                extensions.addElement(extension);
            }

            // With no data store, the extension may still be kept but is neither registered nor
            // checked as critical.
            DataStore store = config.getDataStore();
            if (store == null)
            {
                // no data store to register the extension with
                continue;
            }
            
            // ClientSession extensions are not registered here
            if (extension instanceof Extension)
            {
                Extension e = (Extension)extension;
                // An Extension whose content starts with "ClientSession:" skips registration and
                // the critical check, though it stays pending if it was kept above.
                String content = new String(e.getContent().getBytes());
                if (false == Strings.isNullOrEmpty(content) &&
                    content.startsWith("ClientSession:"))
                {
                    continue;
                }
            }

            // The returned code matters only for critical extensions; for others every code is
            // ignored.
            final int unboundErrorCode = store.register(extension);

            if (true == extension.isCritical())
            {
                // Code 1 fails as UNKNOWN_CRITICAL_EXTENSION and code 2 as ABORT; any other code
                // lets the loop go on.
                switch (unboundErrorCode)
                {
                case 1:
                    HeaderSink.getInstance().error("Received critical extension was unknown.", session.getId());
                    throw new CryptoException(ErrorCode.UNKNOWN_CRITICAL_EXTENSION,
                            "Received critical extension was unknown.");
                case 2:
                    HeaderSink.getInstance().error("Received critical extension was rejected.", session.getId());
                    throw new CryptoException(ErrorCode.ABORT, "Received critical extension was rejected.");
                }
            }
        }
    }

   protected static void attachExtensions(Secret session, final ExtensionList extensionListType)
    {
        // Moves rather than copies: pending extensions are added in order and the list is then
        // cleared. With a null list nothing is added and the pending list is left as it was.
        Vector extensions = session.getPendingExtensions();
        
        if (extensionListType != null)
        {
            for (int i = 0; i < extensions.size(); i++)
            {
                extensionListType.addExtension((TypedExtension)extensions.elementAt(i));
            }
            
            extensions.removeAllElements();
        }
    }
   
   
   /**
    * Makes initialize refuse a second run on the same message.
    */
   private boolean initialized = false;
   
   /**
    * Session stored by process when respond is false, then taken and cleared by the next
    * initialize with a null session.
    */
   private Secret session = null;
}
