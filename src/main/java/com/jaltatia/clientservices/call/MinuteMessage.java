package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import java.util.Date;

/*********
 * This class represents a single meeting minute item.
 * This object can be mutable/updatable as it's properties have the ability to change 
 * independently of its existence. These properties include:<ul>
 * <li>The Type (which indicates whether it is a note, keyword, question or action item)</li>
 * <li>The Content (which holds the text used to describe what the message was about)</li>
 * <li>The Personal flag (which indicates if the minute is only visible to the owner or not)</li>
 * </ul>
 * 
 * The following properties are otherwise considered read-only: <ul>
 * <li>Id, once assigned it may never be changed</li>
 * <li>Time, this value indicates when the minute was first created and can never be changed</li>
 * <li>Sender, this value indicates who owns the minute (this can be potentially null)</li>
 * <li>Status, which may indicate the message minute is pending, has been confirmed, error or deleted</li>
 * <li>Mine, a flag indicating if this minute is the owner by the authenticated user or not
 * (while this value never changes, it can allow a view/display to show the differences between
 *  the owner and non-owners).</li>
 * </ul>
 * 
 * For additional details, one should read the contract and documentation associated with the
 * following interfaces:<ul>
 * <li>{@link MeetingMinutes}</li>
 * <li>{@link MeetingMinutesListener}</li>
 *
 * </ul>
 */
public class MinuteMessage {

  /**
   * The id is the sole identity: equals and hashCode use only it, so it must not be null. The
   * default constructor gives every instance the same id, so unassigned messages compare equal to
   * one another.
   */
  private String          mId;
  private Date            mTime;
  private String          mContent;
  private MinuteType      mType;
  private Participant     mSender;            // identifies
  // who originally wrote this content.
  private boolean         mPersonal;
  /**
   * No setter exists, and the default constructor leaves status and sender null.
   */
  private MinuteStatus    mStatus;
  private boolean         mMine;               // indicates if this message belongs to
  // the logged in user or another individual
  
  /**
   * Defines the Type of message that this represents. May be a note, a keyword,
   * a question or an action item.
   */
  public enum MinuteType {
    /**
     * UNKNOWN is the type the default constructor assigns.
     */
    UNKNOWN,
    NOTE,
    KEYWORD,
    QUESTION,
    ACTION  
  };
  
  /**
   * Defines the Status of a message.
   */
  public enum MinuteStatus {
    PENDING,          // message is in process of being added or was added but is not confirmed
    CONFIRMED,        // message has been confirmed accepted
    ERROR,            // message has been rejected
    DELETED           // message was successfully deleted on the server.
  }

  /**
   * Defaults are mine, not personal, with the creation time set to now.
   */
  public MinuteMessage() { 
    mId = "";
    mTime = new Date();
    mContent = "";
    mType = MinuteType.UNKNOWN;
    // Being mine makes getEditCapability and canDelete both grant permission.
    mMine = true;   // mark these type of messages as being mine
  }

  /**
   * Creates a MinuteMessage with the same parameters as the one being passed in.
   * Note that this does not do a deep copy. 
   * @param other the MinuteMessage to copy from
   */
  public MinuteMessage(MinuteMessage other) {
    mId = other.mId;
    // Date is mutable, so it is copied. Sender is a shared reference, and strings are immutable,
    // so sharing them is harmless.
    mTime = new Date(other.mTime.getTime());
    mContent = other.mContent; 
    mType = other.mType;
    mSender = other.mSender;
    mPersonal = other.mPersonal;
    mMine = other.mMine;
    mStatus = other.mStatus;
  }

  /**
   * The unique id by which this MinuteMessage can be associated with
   * @return Id value
   */
  public String getId () 
  {
    return mId;
  }

  /**
   * The date and time portraying when this object was created.
   * 
   * @return Date value of when entry was generated.
   */
  public Date getTime()
  {
    return mTime;
  }
  
  /**
   * The content of the minute.
   * 
   * @return the text content for the minute.
   */
  public String getContent () 
  {
    return mContent;
  }

  /**
   * Set the text content for this minute.
   * 
   * @param content the new content
   */
  public void setContent (String content) 
  {
    mContent = content;
  }
  
  /**
   * Primarily used to identify what the meeting minute message is about.
   * 
   * @return the type of this minute
   */
  public MinuteType getType () {
    return mType;
  }

  /**
   * Set what the meeting minute message is about.
   * 
   * @param type the type of this minute
   */
  public void setType (MinuteType type) {
    mType = type;
  }
  
  /**
   * The participant that corresponds to the creator of this minute object.
   * 
   * @return participant Information of who created this object.
   */
  public Participant getSender()
  {
    return mSender;
  }
  
  /**
   * Whether item is private or not. 
   * A private item cannot be viewed by anyone other than the author/poster.<br>
   * A public item can be viewed by anyone.
   * 
   * @return true if the item is marked private or false if present publicly. By 
   * default, the message is public.
   */
  public boolean isPersonal () {
    return mPersonal;
  }
  
  /**
   * Mark whether item is private or not. 
   * A private item cannot be viewed by anyone other than the author/poster.<br>
   * A public item can be viewed by anyone.
   * 
   * @param personal pass true in if the item is to be marked private or false if present
   * publicly.
   */
  public void setPersonal (boolean personal) {
    mPersonal = personal;
  }

  /**
   * Returns the status of the MinuteMessage.
   * This property is read-only; it can not be set through this class.
   * @return MinuteStatus Information of whether this was confirmed,
   * pending, an error or deleted
   */
  public MinuteStatus getStatus () {
    return mStatus;
  }
  
  /**
   * Returns if item was generated by the authenticated user or not
   * @return true the item was generated by the authenticated user
   */
  public boolean isMine ()
  {
    return mMine;
  }
  
  /**
   * Indicates whether this message may be edited and then sent with
   * {@link MeetingMinutes#updateMinute(MinuteMessage, MeetingMinutesCompletionHandler)}.
   * It is not possible to edit received minutes. 
   * 
   * @return Capability class indicating if editing is allowed.
   */
  public Capability getEditCapability ()
  {
    // The no-argument Capability grants the action; the one with a denial reason refuses it. The
    // result depends only on isMine.
    Capability retval = null;
    
    // can't edit minutes which aren't ours 
    if (isMine())
    {
      // possible to edit this message!
      retval = new Capability();    
    }
    else
    {
      // It's not ours, so we can't edit it!!
      retval = new Capability(CapabilityDenialReason.NOT_SUPPORTED);
    }
    
    return retval;
  }
  
  /**
   * Indicates whether or not the item can be deleted used in conjunction
   * with {@link MeetingMinutes#removeMinute(MinuteMessage, MeetingMinutesCompletionHandler)}.
   * If Capability allows deleting, then the associated interface
   * may be used to delete the item.
   * 
   * @return Capability indicating whether deleting is allowed.
   */
  public Capability canDelete () 
  {
    // Same rule as editing: deletion is allowed only for the user's own minutes.
    Capability retval = null;
    
    // can't delete minutes which aren't ours 
    if (isMine())
    {
      // possible to delete this message!
      retval = new Capability();
    }
    else
    {
      // It's not ours, so we can't delete it!!
      retval = new Capability(CapabilityDenialReason.NOT_SUPPORTED);
    }
    
    return retval;
  }
  
  @Override
  public String toString() {
    // Status is not included in this output. 256 is only an initial capacity hint.
    StringBuilder sb = new StringBuilder(256);
    sb.append("[MinuteMessage"); 
    sb.append("  Id: ");
    sb.append(mId);
    sb.append("\n");
    sb.append("  Time: ");
    sb.append(mTime);
    sb.append("\n");
    sb.append("  MessageContent: ");
    sb.append(mContent);
    sb.append("\n");
    sb.append("  Type: ");
    sb.append(mType);
    sb.append("\n");
    sb.append("  Sender: ");
    sb.append(mSender);
    sb.append("\n");
    sb.append("  Personal: ");
    sb.append(mPersonal);
    sb.append("\n");
    sb.append("  Mine: ");
    sb.append(mMine);
    sb.append("\n"); 
    sb.append("]");
    
    return sb.toString();
  }

  /**
   * Two minutes are equal when their ids are equal.
   * 
   */
  @Override
  public boolean equals(Object other) {
  
    // to optimize a bit
    if(this == other)
    {
      return true;
    }
  
    // instanceof is false for null, so equals(null) returns false without touching mId.
    if(other instanceof MinuteMessage)
    {
      // Subclass instances with the same id also compare equal.
      MinuteMessage o = (MinuteMessage)other;
        
      // compare id
      return (mId.equals(o.getId()));
    }
    else
    {  // not even a match we care about
      return false;
    }
  }

  /**
   * Provides a reasonable hash code to the class
   */
  @Override
  public int hashCode() {
    // This reduces to mId.hashCode(), since 31 * 0 adds nothing, which keeps it consistent with
    // the id-only equals.
    int result = 0;
    
    // id first
    result = 31 * result + (mId.hashCode());
    
    return result;
  }
}
